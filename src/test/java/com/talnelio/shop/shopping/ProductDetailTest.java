/*
 * Covers the product detail fragment opened from the Tea category: the web page it loads, the
 * favourite heart, the customer-service chat, and the login it asks for when signed out. The
 * heart's state is read from the resource its background was created from, and each change is
 * checked against the server's favourite ids.
 */
package com.talnelio.shop.shopping;

import android.app.Activity;
import android.view.View;

import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends ShoppingTestBase {

    @Test
    public void detailShowsTheProductPageTogglesTheFavouriteAndOpensTheChat() {
        signIn();
        MainActivity main = startMain();
        ProductDetailFm detail = openDetail(main, "Tea", "Spring Green Tea");
        assertEquals("Product details", text(detail.getView(), R.id.title_tv));
        // The web view loads the test server's page for product 101.
        assertEquals("http://127.0.0.1:8765/page/product?id=101", shadowOf(webView(detail)).getLastLoadedUrl());

        // user 1 has it among the favourites already
        View heart = detail.getView().findViewById(R.id.favorite_iv);
        // product_favorite_sel marks the favourite as set; one tap removes it and a second adds it
        // back, each awaited because the heart changes only after the server answers.
        assertEquals(R.mipmap.product_favorite_sel, shadowOf(heart.getBackground()).getCreatedFromResId());
        click(detail.getView(), R.id.favorite_ll);
        waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.mipmap.product_favorite);
        assertFalse(favourites().contains("101"));
        click(detail.getView(), R.id.favorite_ll);
        waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.mipmap.product_favorite_sel);
        assertTrue(favourites().contains("101"));

        click(detail.getView(), R.id.server_ll);
        // The chat is the activity MainActivity starts next, and its message holds the customer id
        // and the product name.
        Activity chat = startNext(main);
        assertTrue(findText(chat.getWindow().getDecorView(), "Customer id: 1\nMessage: Spring Green Tea") != null);
    }

    @Test
    public void signedOutTheDetailsActionsAndItsPageSendToTheLogin() throws Exception {
        MainActivity main = startMain();
        ProductDetailFm detail = openDetail(main, "Tea", "Spring Green Tea");
        // When signed out, adding to the cart starts LoginActivity.
        click(detail.getView(), R.id.add_shop_car_tv);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the page's "Ask about it" button
        Object bridge = shadowOf(webView(detail)).getJavascriptInterface("androidWWF");
        Method method = bridge.getClass().getMethod("resultActionCode", String.class);
        method.setAccessible(true);
        method.invoke(bridge, "1");
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFavouriteChangedElsewhereShowsTheServersMessage() {
        signIn();
        MainActivity main = startMain();
        ProductDetailFm detail = openDetail(main, "Tea", "Spring Green Tea");
        // The favourite is removed on the server behind the screen, so the heart still shows it as
        // set; tapping gives the server's message as a toast, and the heart stays selected.
        Network.getProductApi().delFavorite(RequestUtil.productFavorite(main, "101")).toBlocking().first();
        click(detail.getView(), R.id.favorite_ll);
        waitFor(() -> "It is not in your favourites".equals(toast()));
        View heart = detail.getView().findViewById(R.id.favorite_iv);
        assertEquals(R.mipmap.product_favorite_sel, shadowOf(heart.getBackground()).getCreatedFromResId());
    }
}
