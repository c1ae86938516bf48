/*
 * Drives the order screens under Robolectric against the test shop server: each test signs in, may
 * place an order through the app's own network API, opens MyOrderActivity and then taps rows,
 * buttons and dialogs. The private helpers read the same server back. placeOrder submits a
 * one-item order and returns the newest order's number, and state scans the order list for one
 * order's state. orderRow waits until a row exists and shows the expected state label, so checks
 * made after a tap don't race the reload. tab reads a pager page's view through its adapter, so
 * that page must already have a view.
 */
package com.talnelio.shop.order;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.fragments.EvalFm;
import com.talnelio.shop.fragments.MyOrderFm;
import com.talnelio.shop.fragments.OrderDetailFm;
import com.talnelio.shop.fragments.PayResultFm;
import com.talnelio.shop.models.order.OrderListModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 2000dp-tall screen keeps more order rows laid out at once for the text searches below.
 */
@Config(qualifiers = "h2000dp")
public class OrderTest extends OrderTestBase {

    /** Places an unpaid order of one tea through the app's own submit request; its number. */
    private String placeOrder() {
        // toBlocking().first() waits for the server's answer, so the order exists before the list
        // below is fetched.
        Network.getProductApi().submit(RequestUtil.submit(RuntimeEnvironment.getApplication(), "1",
                "[{\"storeId\":\"1\",\"productList\":[{\"skuId\":\"1011\",\"quantity\":\"1\"}]}]", "1"))
                .toBlocking().first();
        // Takes the first entry of page 1, so this relies on the server listing the order just
        // placed first.
        return Network.getProductApi().orderList(RequestUtil.orderList(RuntimeEnvironment.getApplication(), "1", "1"))
                .toBlocking().first().getData().getList().get(0).getOrder().getOrderSn();
    }

    /** The list of the order tab at position (0 all, 1 to pay, 2 to ship, 3 to receive, 4 after-sales). */
    static View tab(MyOrderActivity activity, int position) {
        // The tag must match the one the activity adds the fragment under; findFragmentByTag
        // returns null otherwise and getView then throws.
        MyOrderFm orders = (MyOrderFm) activity.getSupportFragmentManager().findFragmentByTag("MyOrderFm");
        ViewPager pager = (ViewPager) orders.getView().findViewById(R.id.pager_vp);
        // The view is read from whatever fragment getItem returns, so that fragment must already
        // have created its view; eachTabListsTheOrdersInItsState moves the pager before reading
        // far tabs.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The row of the order in the list, once it shows the state. */
    private View orderRow(View list, String orderSn, String state) {
        // Both conditions are rechecked on each poll, because after an action the row can still
        // show its old state for a while.
        waitFor(() -> findText(list, orderSn) != null && findText(row(findText(list, orderSn)), state) != null);
        return row(findText(list, orderSn));
    }

    /** The order's state as the server has it. */
    private String state(String orderSn) {
        // Unlike placeOrder this queries with "-1", and it scans only page 1, so an order beyond
        // the first page yields null.
        for (OrderListModel o : Network.getProductApi().orderList(RequestUtil.orderList(RuntimeEnvironment.getApplication(), "-1", "1"))
                .toBlocking().first().getData().getList()) {
            if (orderSn.equals(o.getOrder().getOrderSn())) {
                return o.getOrder().getOrderState();
            }
        }
        return null;
    }

    @Test
    public void anUnpaidOrderIsCancelledAndThenDeleted() {
        signIn();
        String orderSn = placeOrder();
        MyOrderActivity activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
        View all = tab(activity, 0);
        // Cancelling and answering NEGATIVE must leave the server at "30", the same value the pay
        // test sees for an unpaid order; settle lets pending work finish first.
        click(orderRow(all, orderSn, "Awaiting payment"), R.id.order_cancel_tv);
        answerDialog(DialogAction.NEGATIVE);
        settle();
        assertEquals("30", state(orderSn));

        // The second try is confirmed, so the row relabels to Cancelled and its pay-again button
        // is hidden.
        click(orderRow(all, orderSn, "Awaiting payment"), R.id.order_cancel_tv);
        answerDialog(DialogAction.POSITIVE);
        View cancelled = orderRow(all, orderSn, "Cancelled");
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_reply_pay_tv).getVisibility());
        // Deleting the cancelled order removes only its row, and the seeded order O202403010001
        // stays listed.
        click(cancelled, R.id.order_del_tv);
        answerDialog(DialogAction.POSITIVE);
        waitFor(() -> findText(all, orderSn) == null);
        assertTrue(findText(all, "O202403010001") != null);
    }

    @Test
    public void aShippedOrderShowsItsShipmentAndIsReceived() {
        signIn();
        MyOrderActivity activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
        View all = tab(activity, 0);
        // The seeded shipped order offers no review button until it has been received.
        View shipped = orderRow(all, "O202404120002", "Shipped");
        assertEquals(View.GONE, shipped.findViewById(R.id.order_eval_tv).getVisibility());
        click(shipped, R.id.order_logistics_tv);
        // The logistics dialog appears asynchronously, so the test waits until it is the latest
        // dialog and is showing before reading its text: the carrier followed by the shipment
        // number.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Panda Express: PX1000000002", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        answerDialog(DialogAction.POSITIVE);

        // Confirming receipt needs no dialog here; the row then swaps confirm for the review and
        // after-sales buttons, and the server reports "140".
        click(shipped, R.id.order_confirm_tv);
        View received = orderRow(all, "O202404120002", "Received");
        assertEquals(View.VISIBLE, received.findViewById(R.id.order_eval_tv).getVisibility());
        assertEquals(View.VISIBLE, received.findViewById(R.id.order_server_tv).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.order_confirm_tv).getVisibility());
        assertEquals("140", state("O202404120002"));
    }

    @Test
    public void payingGoesToWeChatAndLeavesTheOrderUnpaid() {
        signIn();
        String orderSn = placeOrder();
        // This test reaches the orders from the Me tab (index 4), so MyOrderActivity is started by
        // MainActivity and is picked up with startNext.
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(main.getSupportFragmentManager().findFragmentByTag("PersonalFm").getView(), R.id.my_fruit_tv);
        MyOrderActivity activity = (MyOrderActivity) startNext(main);
        shown(activity, MyOrderFm.class);
        View all = tab(activity, 0);
        // the list hands the pay request on and shows the pay result screen
        click(orderRow(all, orderSn, "Awaiting payment"), R.id.order_reply_pay_tv);
        // Paying from the list shows PayResultFm in main, not in the order activity.
        shown(main, PayResultFm.class);
        // the detail asks WeChat, which is not installed here
        click(orderRow(all, orderSn, "Awaiting payment"), R.id.order_info_iv);
        // Paying from the detail screen ends in the toast about the payment app version, and the
        // server state stays "30".
        OrderDetailFm detail = shown(activity, OrderDetailFm.class);
        waitFor(() -> "Awaiting payment".equals(text(detail.getView(), R.id.order_state_tv)));
        click(detail.getView(), R.id.order_reply_pay_tv);
        waitFor(() -> "This WeChat version does not support payment".equals(toast()));
        assertEquals("30", state(orderSn));
    }

    @Test
    public void orderDetailShowsTheReceivedOrderAndOpensItsReview() {
        signIn();
        MyOrderActivity activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
        // The received seeded order's detail lists its remark, postage, shipment number and
        // products, and it offers review but not confirm.
        click(orderRow(tab(activity, 0), "O202403010001", "Received"), R.id.order_info_iv);
        OrderDetailFm detail = shown(activity, OrderDetailFm.class);
        View screen = detail.getView();
        waitFor(() -> "Received".equals(text(screen, R.id.order_state_tv)));
        assertEquals("Order no. O202403010001", text(screen, R.id.order_sn_tv));
        assertEquals("Please pack the tea well.", text(screen, R.id.remark_tv));
        assertEquals("¥8", text(screen, R.id.post_price_tv));
        assertEquals("PX1000000001", text(screen, R.id.ship_sn_tv));
        // A shipment number makes its row visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ship_sn_ll).getVisibility());
        assertTrue(findText(screen, "Walnut Cookies") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.order_confirm_tv).getVisibility());
        // The review button opens EvalFm, which lists the order's product.
        click(screen, R.id.order_eval_tv);
        EvalFm eval = shown(activity, EvalFm.class);
        waitFor(() -> findText(eval.getView(), "Spring Green Tea") != null);
    }

    @Test
    public void pullingAgainBeforeTheListAnsweredListsEachOrderOnce() throws Exception {
        // Appends 11 copies of the first seeded order (i = 10 to 20), numbered O202403010010 to
        // O202403010020, so together with the seeded orders the list holds 13.
        serve(db -> {
            for (int i = 10; i < 21; i++) {
                JsonObject copy = db.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
                copy.addProperty("orderSn", "O2024030100" + i);
                db.getAsJsonArray("orders").add(copy);
            }
        });
        signIn();
        MyOrderActivity activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
        SuperRecyclerView all = (SuperRecyclerView) tab(activity, 0).findViewById(R.id.activity_srv);
        waitFor(() -> all.getAdapter().getItemCount() == 13);
        // One more order goes to the server, then two pulls go out back to back; the wait passes
        // only at exactly 14, so the two overlapping reloads must not both add rows.
        placeOrder();
        pull(all.getSwipeToRefresh());
        pull(all.getSwipeToRefresh());
        waitFor(() -> all.getAdapter().getItemCount() == 14);
    }

    @Test
    public void eachTabListsTheOrdersInItsState() {
        signIn();
        String orderSn = placeOrder();
        // ShopServer.markPaid marks the new order paid before the screen opens, so it belongs in
        // the to-ship tab.
        ShopServer.markPaid(orderSn);
        MyOrderActivity activity = start(MyOrderActivity.class);
        MyOrderFm orders = shown(activity, MyOrderFm.class);
        ViewPager pager = (ViewPager) orders.getView().findViewById(R.id.pager_vp);
        // The page is selected before its view is read, because tab reads only an existing page
        // view.
        pager.setCurrentItem(2);
        View toShip = tab(activity, 2);
        View paid = orderRow(toShip, orderSn, "Awaiting shipment");
        // The to-ship tab holds only the paid order and neither seeded order.
        assertNull(findText(toShip, "O202403010001"));
        assertNull(findText(toShip, "O202404120002"));
        // it can't be received before it is shipped
        click(paid, R.id.order_confirm_tv);
        waitFor(() -> "This order has not been shipped yet".equals(toast()));

        // The after-sales tab lists only the received seeded order.
        pager.setCurrentItem(4);
        View afterSales = tab(activity, 4);
        orderRow(afterSales, "O202403010001", "Received");
        assertNull(findText(afterSales, orderSn));
        assertNull(findText(afterSales, "O202404120002"));
        // Tab 3 is read without being selected, so this relies on the pager keeping the page next
        // to the current one.
        orderRow(tab(activity, 3), "O202404120002", "Shipped");
        assertNull(findText(tab(activity, 3), "O202403010001"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOrderRowBoundToAnOrderWithoutProductsShowsNoneOfTheOthers() throws Exception {
        // The shipped order's lines become an empty array, so its row has no products.
        serve(db -> {
            for (JsonElement o : db.getAsJsonArray("orders")) {
                if ("O202404120002".equals(o.getAsJsonObject().get("orderSn").getAsString())) {
                    o.getAsJsonObject().add("lines", new JsonArray());
                }
            }
        });
        signIn();
        MyOrderActivity activity = start(MyOrderActivity.class);
        shown(activity, MyOrderFm.class);
        View all = tab(activity, 0);
        View received = orderRow(all, "O202403010001", "Received");
        View shipped = orderRow(all, "O202404120002", "Shipped");
        assertTrue(findText(received, "Walnut Cookies") != null);
        // the received order's holder is bound to the shipped one, as when the list recycles it
        RecyclerView list = (RecyclerView) received.getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding the received row's holder at the shipped order's position mimics recycling; the
        // order number must change and the cookie line from the earlier bind must be gone, so
        // binding has to clear product views left over from the previous order.
        adapter.onBindViewHolder(list.getChildViewHolder(received), list.getChildAdapterPosition(shipped));
        assertEquals("Order no. O202404120002", text(received, R.id.order_sn_tv));
        assertNull(findText(received, "Walnut Cookies"));
    }
}
