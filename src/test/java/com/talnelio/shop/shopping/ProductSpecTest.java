/*
 * Checks the spec panel that opens from the Canvas Tote Bag detail's add-to-cart button. Option
 * taps pick a colour and a size, and the plus and minus buttons or a typed count set the quantity.
 * Add-to-cart or buy-now then store the matching sku in CartUtil's cache. Some tests first change
 * product 201 in the served JSON through serve, so that a sku is missing or an option group has no
 * values. tap settles after each click because the options are bound again, and openSpec returns
 * only once the Green option is on screen.
 */
package com.talnelio.shop.shopping;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.ProductSpecFm;
import com.talnelio.shop.models.CartModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductSpecTest extends ShoppingTestBase {

    @Test
    public void chosenOptionsAndCountGoIntoTheCartAsTheirSku() {
        signIn();
        MainActivity main = startMain();
        View spec = openSpec(main);
        assertEquals("Canvas Tote Bag", text(spec, R.id.product_name_tv));
        assertEquals("Printed with a panda", text(spec, R.id.product_tag_tv));
        assertEquals("¥89", text(spec, R.id.product_price_tv));
        tap(spec, "Green");
        tap(spec, "L");
        click(spec, R.id.action_add_tv);
        // The count starts at 1, so one tap on plus gives 2, the select number checked in the cart
        // below.
        assertEquals("2", text(spec, R.id.action_num_tv));
        click(spec, R.id.add_shop_car_tv);

        assertEquals("Added to cart", toast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ProductSpecFm"));
        assertTrue(shown(main, ProductDetailFm.class).isVisible());
        List<CartModel> cart = CartUtil.getCardCache(main);
        assertEquals(1, cart.size());
        // Green with L resolves to sku 2012; in the next tests Green with S gives 2011 and Sand
        // with L gives 2014.
        assertEquals("2012", cart.get(0).getProductModel().getSkuId());
        assertEquals(2, cart.get(0).getSelectNum());
    }

    @Test
    public void buyNowPutsTheSkuInTheCartAndOpensTheCheckout() {
        signIn();
        MainActivity main = startMain();
        View spec = openSpec(main);
        tap(spec, "Green");
        tap(spec, "S");
        click(spec, R.id.shop_now_tv);
        assertEquals(ShopProgressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2011", CartUtil.getCardCache(main).get(0).getProductModel().getSkuId());
    }

    @Test
    public void onlyAWholeChoiceInStockIsTaken() {
        signIn();
        MainActivity main = startMain();
        View spec = openSpec(main);
        // Sand in S is sold out
        tap(spec, "Sand");
        tap(spec, "S");
        click(spec, R.id.add_shop_car_tv);
        assertEquals("Not enough stock", toast());
        // a second tap takes the option back
        tap(spec, "S");
        click(spec, R.id.add_shop_car_tv);
        assertEquals("Please choose the product options", toast());
        tap(spec, "L");
        // Minus at a count of 1 is refused with a toast and leaves the count at 1.
        click(spec, R.id.action_mul_tv);
        assertEquals("The quantity cannot be less than 1", toast());
        assertEquals("1", text(spec, R.id.action_num_tv));
        // None of the refused attempts above wrote to the cart.
        assertEquals(0, CartUtil.getCardCacheCount(main));

        click(spec, R.id.add_shop_car_tv);
        assertEquals("2014", CartUtil.getCardCache(main).get(0).getProductModel().getSkuId());
    }

    @Test
    public void anEmptiedOrZeroCountIsRefusedAndAChoiceWithoutASkuIsOutOfStock() throws Exception {
        // Sand in S has no sku at all
        serve(db -> {
            for (com.google.gson.JsonElement p : db.getAsJsonArray("products")) {
                if ("201".equals(p.getAsJsonObject().get("pId").getAsString())) {
                    // Removing the third sku of product 201 leaves one option pair without any
                    // sku, which the add below reports as not enough stock.
                    p.getAsJsonObject().getAsJsonArray("skus").remove(2);
                }
            }
        });
        signIn();
        MainActivity main = startMain();
        View spec = openSpec(main);
        tap(spec, "Sand");
        tap(spec, "S");
        // A typed 0 is accepted into the field and refused only when add is clicked.
        type(spec, R.id.action_num_tv, "0");
        click(spec, R.id.add_shop_car_tv);
        assertEquals("The quantity cannot be less than 1", toast());
        type(spec, R.id.action_num_tv, "");
        // Plus on an emptied field gives 1 rather than an error.
        click(spec, R.id.action_add_tv);
        assertEquals("1", text(spec, R.id.action_num_tv));
        click(spec, R.id.add_shop_car_tv);
        assertEquals("Not enough stock", toast());
        type(spec, R.id.action_num_tv, "");
        click(spec, R.id.action_mul_tv);
        assertEquals("1", text(spec, R.id.action_num_tv));
        assertEquals(0, CartUtil.getCardCacheCount(main));
    }

    @Test
    public void aFavouriteTakenOnTheSpecHoldsOnTheDetailBelow() {
        signIn();
        MainActivity main = startMain();
        View spec = openSpec(main);
        View heart = spec.findViewById(R.id.favorite_iv);
        // The heart's background resource carries the state: product_favorite when not a
        // favourite, product_favorite_sel once added.
        assertEquals(R.mipmap.product_favorite, shadowOf(heart.getBackground()).getCreatedFromResId());
        click(spec, R.id.favorite_ll);
        waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.mipmap.product_favorite_sel);
        // favourites asks the server for the signed-in user's list, so this checks the stored
        // favourite, not just the icon.
        assertTrue(favourites().contains("201"));

        // Back closes the spec and returns to the detail below, whose favourite button then
        // removes the same product, so both screens work on one favourite state.
        main.onBackPressed();
        ProductDetailFm detail = shown(main, ProductDetailFm.class);
        // the detail now takes it away again
        click(detail.getView(), R.id.favorite_ll);
        waitFor(() -> !favourites().contains("201"));
    }

    @Test
    public void anOptionGroupWithoutValuesStillShowsTheOtherGroups() throws Exception {
        serve(db -> {
            for (JsonElement p : db.getAsJsonArray("products")) {
                if ("201".equals(p.getAsJsonObject().get("pId").getAsString())) {
                    JsonObject wrap = new JsonObject();
                    // The added group has an id and a name but no value array.
                    wrap.addProperty("attCId", "7");
                    wrap.addProperty("attCName", "Gift wrap");
                    p.getAsJsonObject().getAsJsonArray("attrs").add(wrap);
                }
            }
        });
        signIn();
        View spec = openSpec(startMain());
        assertTrue(exact(spec, "Gift wrap") != null && exact(spec, "L") != null);
        tap(spec, "Green");
        tap(spec, "L");
        click(spec, R.id.add_shop_car_tv);
        // Colour and size are chosen, but nothing can be chosen in Gift wrap, so the choice is
        // incomplete and add is refused.
        assertEquals("Please choose the product options", toast());
    }

    private View openSpec(MainActivity main) {
        ProductDetailFm detail = openDetail(main, "Bags", "Canvas Tote Bag");
        // On the detail this id is the add-to-cart button that opens the spec; the spec reuses the
        // same id for its own add button.
        click(detail.getView(), R.id.add_shop_car_tv);
        View spec = shown(main, ProductSpecFm.class).getView();
        // The options load after the panel shows, so Green is waited for before any tap.
        waitFor(() -> exact(spec, "Green") != null);
        return spec;
    }

    /** Taps an option; the options are bound again after each tap. */
    private void tap(View spec, String option) {
        exact(spec, option).performClick();
        // settle lets the rebinding finish so that the next exact lookup finds the freshly bound
        // option views.
        settle();
    }
}
