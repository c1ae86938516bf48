/*
 * Tests the cart and checkout flow. Items are added from the tea's spec screen or with addToCart,
 * then the tests go through the cart screen in ShopProgressActivity, the pre-order screen and
 * PayResultFm. Totals are read as shown text and follow every change; for example, two teas at 590
 * points each show as 1180 points. After checkout the tests read the order list and order detail
 * back through the product API to see what was sent. Two tests rebind a cart row holder to another
 * item, to check that the row drops the first item's options.
 */
package com.talnelio.shop.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.fragments.InvoiceFm;
import com.talnelio.shop.fragments.MyOrderFm;
import com.talnelio.shop.fragments.MyShopCartFm;
import com.talnelio.shop.fragments.OCouponListFm;
import com.talnelio.shop.fragments.PayResultFm;
import com.talnelio.shop.fragments.PreOrderFm;
import com.talnelio.shop.fragments.ProductSpecFm;
import com.talnelio.shop.fragments.ShipAddressFm;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.order.OOrderDetailModel;
import com.talnelio.shop.models.order.OrderModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CartTest extends OrderTestBase {

    /** Opens the cart from the "me" tab, as a person does. */
    private MyShopCartFm openCart(MainActivity main) {
        // Tab 4 holds PersonalFm, which has the cart button.
        main.switchTabHost(4);
        click(main.getSupportFragmentManager().findFragmentByTag("PersonalFm").getView(), R.id.my_shop_cart_tv);
        // The cart has to hold items here: with an empty cart the same button shows PayResultFm in
        // MainActivity instead, as the empty-cart test checks.
        ShopProgressActivity progress = (ShopProgressActivity) startNext(main);
        return shown(progress, MyShopCartFm.class);
    }

    /** Opens the tea's spec screen and waits for its options. */
    private ProductSpecFm openTeaSpec(MainActivity main) {
        // Only the product id is set; the spec screen loads the rest, and "250 g" appearing shows
        // that its options have loaded.
        ProductModel tea = new ProductModel();
        tea.setpId("101");
        main.addFragment(new ProductSpecFm(), tea);
        ProductSpecFm spec = shown(main, ProductSpecFm.class);
        waitFor(() -> findText(spec.getView(), "250 g") != null);
        return spec;
    }

    @Test
    public void addedToCartAndCheckedOutTheOrderWaitsForPayment() {
        signIn();
        MainActivity main = startMain();
        ProductSpecFm spec = openTeaSpec(main);
        click(spec.getView(), R.id.add_shop_car_tv);
        // Adding with no option chosen stops with a toast.
        assertEquals("Please choose the product options", toast());
        findText(spec.getView(), "250 g").performClick();
        // The plus button raises the count to two; the order row later shows this as "250 gX2".
        click(spec.getView(), R.id.action_add_tv);
        click(spec.getView(), R.id.add_shop_car_tv);
        assertEquals("Added to cart", toast());

        MyShopCartFm cart = openCart(main);
        waitFor(() -> findText(cart.getView(), "Spring Green Tea") != null);
        // Two teas at 590 points each make 1180.
        assertTrue(findText(cart.getView(), "Total: 1180 points") != null);
        click(cart.getView(), R.id.settlement_tv);

        PreOrderFm preOrder = shown(cart.getActivity(), PreOrderFm.class);
        waitFor(() -> "Li Ming".equals(text(preOrder.getView(), R.id.name_tv)));
        assertTrue(findText(preOrder.getView(), "Total: 1180 points") != null);
        click(preOrder.getView(), R.id.confirm_order_tv);

        PayResultFm result = shown(main, PayResultFm.class);
        // Confirming finishes the cart's activity, shows the result in MainActivity and empties
        // the cart cache.
        assertTrue(cart.getActivity().isFinishing());
        assertEquals(0, CartUtil.getCardCacheCount(main));
        click(result.getView(), R.id.see_order_bt);
        MyOrderFm orders = shown((MyOrderActivity) startNext(main), MyOrderFm.class);
        waitFor(() -> findText(orders.getView(), "Awaiting payment") != null);
        View row = row(findText(orders.getView(), "Awaiting payment"));
        assertTrue(findText(row, "250 gX2") != null);
        // An unpaid order shows its pay button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_reply_pay_tv).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void cartGroupsByStoreAndTotalsTheSelectedItems() {
        // The notebook at 2 × 150 = 300, the tea at 590 and the cookies at 250 make 1140 across
        // two stores.
        addToCart("203", "2031", "2", "Panda Crafts", "Recycled Notebook", "150", 2);
        addToCart("101", "1011", "1", "Green Leaf Store", "Spring Green Tea", "590", 1);
        addToCart("103", "1031", "1", "Green Leaf Store", "Walnut Cookies", "250", 1);
        signIn();
        MyShopCartFm cart = openCart(startMain());
        View screen = cart.getView();
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.shop_cart_srv)).getRecyclerView();
        // One row for each of the three items.
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(findText(screen, "Total: 1140 points") != null);
        // one store header per store, on the store's first row
        assertEquals(View.VISIBLE, row(findText(list, "Spring Green Tea")).findViewById(R.id.store_rl).getVisibility());
        assertEquals(View.GONE, row(findText(list, "Walnut Cookies")).findViewById(R.id.store_rl).getVisibility());
        // The notebook, the only item of its store, carries that store's header.
        assertEquals("Panda Crafts", text(row(findText(list, "Recycled Notebook")), R.id.store_name_tv));

        click(row(findText(list, "Recycled Notebook")), R.id.select_iv);
        // Deselecting the notebook takes its 300 off: 1140 − 300 = 840.
        waitFor(() -> findText(screen, "Total: 840 points") != null);
        click(screen, R.id.select_all_iv);
        // Tapping the select-all icon here clears every selection, and the total drops to 0.
        waitFor(() -> findText(screen, "Total: 0 points") != null);
        click(screen, R.id.settlement_tv);
        settle();
        // With nothing selected, settlement opens no pre-order screen.
        assertNull(cart.getFragmentManager().findFragmentByTag("PreOrderFm"));
        click(screen, R.id.select_all_tv);
        // The select-all text selects everything again, back to 1140.
        waitFor(() -> findText(screen, "Total: 1140 points") != null);

        // edit mode opens for the tapped store only
        click(row(findText(list, "Spring Green Tea")), R.id.edit_tv);
        // The cookies row has no header of its own, yet it gets the quantity controls because it
        // is in the tapped store.
        waitFor(() -> row(findText(list, "Walnut Cookies")).findViewById(R.id.action_container_rl).getVisibility() == View.VISIBLE);
        assertEquals("Done", text(row(findText(list, "Spring Green Tea")), R.id.edit_tv));
        assertEquals(View.GONE, row(findText(list, "Recycled Notebook")).findViewById(R.id.action_container_rl).getVisibility());
        click(row(findText(list, "Walnut Cookies")), R.id.action_add_tv);
        // One more cookie adds 250: 1140 + 250 = 1390.
        waitFor(() -> findText(screen, "Total: 1390 points") != null);
        assertEquals("2", text(row(findText(list, "Walnut Cookies")), R.id.action_num_tv));
        // one less than one takes it out of the cart
        click(row(findText(list, "Spring Green Tea")), R.id.action_mul_tv);
        // Removing the tea takes 590 off, 1390 − 590 = 800, and leaves two rows.
        waitFor(() -> findText(screen, "Total: 800 points") != null && list.getChildCount() == 2);
        // The cookies are now first in their store, so they show the store header.
        assertEquals(View.VISIBLE, row(findText(list, "Walnut Cookies")).findViewById(R.id.store_rl).getVisibility());
        click(row(findText(list, "Walnut Cookies")), R.id.delete_iv);
        // Deleting the two cookies takes 500 off, leaving the notebook's 300 and a single row.
        waitFor(() -> findText(screen, "Total: 300 points") != null && list.getChildCount() == 1);
        // The count is 2 with one row left, so it counts the notebook's two units, not rows.
        assertEquals(2, CartUtil.getCardCacheCount(BaseApplication.getInstance()));

        click(screen, R.id.settlement_tv);
        PreOrderFm preOrder = shown(cart.getActivity(), PreOrderFm.class);
        waitFor(() -> findText(preOrder.getView(), "Total: 300 points") != null);
        assertTrue(findText(preOrder.getView(), "Recycled Notebook") != null);
        // Only the items still in the cart and selected reach the pre-order screen.
        assertNull(findText(preOrder.getView(), "Spring Green Tea"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCartRowBoundToAnItemWithoutOptionsShowsNoOtherItemsOptions() {
        signIn();
        MainActivity main = startMain();
        View spec = openTeaSpec(main).getView();
        findText(spec, "250 g").performClick();
        click(spec, R.id.add_shop_car_tv);
        // The notebook is added with no options, next to a tea that has its 250 g option.
        addToCart("203", "2031", "2", "Panda Crafts", "Recycled Notebook", "150", 1);
        RecyclerView list = ((SuperRecyclerView) openCart(main).getView().findViewById(R.id.shop_cart_srv)).getRecyclerView();
        waitFor(() -> list.getChildCount() == 2);
        View teaRow = row(findText(list, "Spring Green Tea"));
        // The tea row shows its option and its quantity.
        assertEquals("Weight:250 g  X 1", text(teaRow, R.id.sku_selnum_tv));
        // the tea's holder is bound to the notebook, as when the list recycles it
        RecyclerView.Adapter adapter = list.getAdapter();
        adapter.onBindViewHolder(list.getChildViewHolder(teaRow), list.getChildAdapterPosition(row(findText(list, "Recycled Notebook"))));
        assertEquals("Recycled Notebook", text(teaRow, R.id.product_name_tv));
        // Bound to the notebook, which has no options, the option text is empty rather than
        // keeping the tea's.
        assertEquals("", text(teaRow, R.id.sku_selnum_tv));
    }

    @Test
    public void anEmptyCartShowsTheEmptyPanelWithRecommendations() {
        signIn();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(main.getSupportFragmentManager().findFragmentByTag("PersonalFm").getView(), R.id.my_shop_cart_tv);
        // With nothing in the cart, the cart button stays in MainActivity and shows PayResultFm in
        // its empty-cart form.
        PayResultFm result = shown(main, PayResultFm.class);
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.shop_cart_null_rl).getVisibility());
        assertEquals(View.GONE, result.getView().findViewById(R.id.pay_result_rl).getVisibility());
        RecyclerView products = ((SuperRecyclerView) result.getView().findViewById(R.id.product_srv)).getRecyclerView();
        // The recommendation list fills from the server while the cart is empty.
        waitFor(() -> products.getAdapter().getItemCount() > 0);
    }

    @Test
    public void checkoutTakesTheChosenCouponAddressAndRemark() {
        // Three teas at 590 points each.
        addToCart("101", "1011", "1", "Green Leaf Store", "Spring Green Tea", "590", 3);
        signIn();
        MainActivity main = startMain();
        ShopProgressActivity progress = (ShopProgressActivity) openCart(main).getActivity();
        click(progress.getSupportFragmentManager().findFragmentByTag("MyShopCartFm").getView(), R.id.settlement_tv);
        PreOrderFm preOrder = shown(progress, PreOrderFm.class);
        View screen = preOrder.getView();
        waitFor(() -> "Li Ming".equals(text(screen, R.id.name_tv)));
        // the biggest usable coupon comes preselected
        assertEquals("20 off orders over 150", text(screen, R.id.coupon_info_tv));

        click(screen, R.id.coupon_rl);
        OCouponListFm coupons = shown(progress, OCouponListFm.class);
        waitFor(() -> findText(coupons.getView(), "10 off orders over 50") != null);
        row(findText(coupons.getView(), "10 off orders over 50")).performClick();
        // Picking a coupon closes the list, and the pre-order screen shows the chosen coupon.
        waitFor(() -> "10 off orders over 50".equals(text(screen, R.id.coupon_info_tv)));

        click(screen, R.id.invoice_rl);
        InvoiceFm invoice = shown(progress, InvoiceFm.class);
        click(invoice.getView(), R.id.personal_invoice_bt);
        // The personal invoice button needs a title first.
        assertEquals("Please enter the invoice title", toast());
        type(invoice.getView(), R.id.invoice_title_et, "Bamboo Ltd");
        click(invoice.getView(), R.id.company_invoice_bt);
        // Once a title is typed, the company button applies it and the invoice row shows the
        // title.
        waitFor(() -> "Bamboo Ltd".equals(text(screen, R.id.invoice_info_tv)));

        click(screen, R.id.ship_address_rl);
        ShipAddressFm addresses = shown(progress, ShipAddressFm.class);
        waitFor(() -> findText(addresses.getView(), "Li Ming (office)") != null);
        click(row(findText(addresses.getView(), "Li Ming (office)")), R.id.item_rl);
        waitFor(() -> "Li Ming (office)".equals(text(screen, R.id.name_tv)) && preOrder.isResumed());
        // The address row shows the two place fields joined with no separator.
        assertEquals("BeijingBeijing City", text(screen, R.id.address_tv));
        type(screen, R.id.remark_et, "Leave it at the door");
        settle();
        click(screen, R.id.confirm_order_tv);
        // Confirming goes on to PayResultFm in MainActivity.
        shown(main, PayResultFm.class);

        // The first entry on page one of the order list is taken as the order just placed.
        OrderModel order = Network.getProductApi().orderList(RequestUtil.orderList(main, "1", "1")).toBlocking().first()
                .getData().getList().get(0).getOrder();
        assertEquals("175.00", order.getOrderAmount());
        OOrderDetailModel detail = Network.getProductApi().orderDetail(RequestUtil.orderDetail(main, order.getOrderSn())).toBlocking().first().getData();
        assertEquals("Beijing City", detail.getCity());
        assertEquals("10 off orders over 50", detail.getCouponName());
        // The server stored the office address's city, the chosen coupon and the remark.
        assertEquals("Leave it at the door", detail.getBugerRemark());
    }

    @Test
    public void aClearedRemarkIsNotSentWithTheOrder() {
        addToCart("101", "1011", "1", "Green Leaf Store", "Spring Green Tea", "590", 1);
        signIn();
        MainActivity main = startMain();
        MyShopCartFm cart = openCart(main);
        click(cart.getView(), R.id.settlement_tv);
        View screen = shown(cart.getActivity(), PreOrderFm.class).getView();
        waitFor(() -> "Li Ming".equals(text(screen, R.id.name_tv)));
        type(screen, R.id.remark_et, "Leave it at the door");
        // Clearing the box after typing must send an empty remark, not the earlier text.
        type(screen, R.id.remark_et, "");
        click(screen, R.id.confirm_order_tv);
        shown(main, PayResultFm.class);
        String orderSn = Network.getProductApi().orderList(RequestUtil.orderList(main, "1", "1")).toBlocking().first()
                .getData().getList().get(0).getOrder().getOrderSn();
        // The server keeps the remark as an empty string.
        assertEquals("", Network.getProductApi().orderDetail(RequestUtil.orderDetail(main, orderSn)).toBlocking().first()
                .getData().getBugerRemark());
    }

    @Test
    public void confirmingWithNoCheckoutReplyAsksForAnAddress() {
        addToCart("101", "1011", "1", "Green Leaf Store", "Spring Green Tea", "590", 1);
        signIn();
        MyShopCartFm cart = openCart(startMain());
        waitFor(() -> findText(cart.getView(), "Spring Green Tea") != null);
        // The server stops once the cart has loaded, so the checkout request gets no reply.
        ShopServer.stop();
        click(cart.getView(), R.id.settlement_tv);
        PreOrderFm preOrder = shown(cart.getActivity(), PreOrderFm.class);
        click(preOrder.getView(), R.id.confirm_order_tv);
        // With no reply there is no address, so confirming asks for one.
        assertEquals("Please choose a ship address", toast());
    }

    @Test
    public void checkoutWithoutAnAddressAsksForOne() {
        addToCart("101", "1011", "1", "Green Leaf Store", "Spring Green Tea", "590", 1);
        // This account, as the assertions below show, has no ship address.
        signIn("13900139000", "654321");
        MainActivity main = startMain();
        MyShopCartFm cart = openCart(main);
        click(cart.getView(), R.id.settlement_tv);
        PreOrderFm preOrder = shown(cart.getActivity(), PreOrderFm.class);
        // the checkout reply lists the product; the "add an address" row shows before it too
        waitFor(() -> findText(preOrder.getView(), "Spring Green Tea") != null);
        // The add-address row is shown in place of the address row.
        assertEquals(View.VISIBLE, preOrder.getView().findViewById(R.id.ship_address_add_tv).getVisibility());
        assertEquals(View.GONE, preOrder.getView().findViewById(R.id.ship_address_rl).getVisibility());
        click(preOrder.getView(), R.id.confirm_order_tv);
        assertEquals("Please choose a ship address", toast());
        // The order list for this user is empty, so confirming created no order.
        assertEquals(0, Network.getProductApi().orderList(RequestUtil.orderList(main, "-1", "1")).toBlocking().first()
                .getData().getList().size());
    }
}
