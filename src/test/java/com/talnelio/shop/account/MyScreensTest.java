/*
 * Checks the screens behind rows of the signed-in Me tab: points history, coupon and message tabs,
 * deleting a notice, and the invite page with its JavaScript bridge. open signs in, starts
 * MainActivity, switches to tab 4 and clicks a row, keeping the activity in main so each test can
 * find later fragments, strings and the clipboard. Data comes from the local ShopServer; one test
 * first edits its database through serve to give the notices a second page. Web pages are checked
 * only by the last URL recorded on the Robolectric shadow of the WebView that HWebView wraps.
 */
package com.talnelio.shop.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvetix.view.HWebView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.CouponFm;
import com.talnelio.shop.fragments.InviteFriendFm;
import com.talnelio.shop.fragments.MessageFm;
import com.talnelio.shop.fragments.MessageListFm;
import com.talnelio.shop.fragments.MyIntegralFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.WebviewPopFm;
import com.talnelio.shop.models.MessageModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyScreensTest extends AccountTestBase {

    /**
     * Set by open, or after recreation in the notices test; tests that read it must have set it
     * first.
     */
    private MainActivity main;

    /** Signs in and opens the screen behind a row of the Me tab. */
    private View open(int row, Class<? extends Fragment> screen) {
        // Signing in before startMain lets the Me tab be built signed in, so the row opens its
        // screen rather than LoginActivity.
        signIn();
        main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), row);
        return shown(main, screen).getView();
    }

    /**
     * Reads the URL last loaded into the WebView wrapped by the HWebView with id custom_hwv, from
     * its Robolectric shadow; it does not wait for any load.
     */
    private static String webUrl(View page) {
        return shadowOf(((HWebView) page.findViewById(R.id.custom_hwv)).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void pointsShowTheTotalAndTheHistoryAndOpenTheRules() {
        View points = open(R.id.my_integral_tv, MyIntegralFm.class);
        // The history entry is the sign the list loaded; the total 2000 and the +1890 entry are
        // then expected already present.
        waitFor(() -> findText(points, "Reviewed Bird Watching Trip") != null);
        assertEquals("2000", text(points, R.id.integral_count_tv));
        assertNotNull(findText(points, "+1890"));
        // The rules link opens WebviewPopFm over MyIntegralFm in the same activity.
        click(points, R.id.integral_regx_tv);
        View rules = shown(main, WebviewPopFm.class).getView();
        assertEquals("http://127.0.0.1:8765/page/integral_rules.html", webUrl(rules));
    }

    @Test
    public void couponTabsShowTheirCountsAndList() {
        View coupons = open(R.id.my_coupon_tv, CouponFm.class);
        View tabs = coupons.findViewById(R.id.indicator_tpi);
        // Tab titles carry counts from the server: two unused and one used here, and one expired
        // below.
        waitFor(() -> findText(tabs, "Unused(2)") != null);
        assertNotNull(findText(tabs, "Used(1)"));
        waitFor(() -> findText(coupons, "20 off orders over 150") != null);
        assertNotNull(findText(coupons, "10 off orders over 50"));
        assertNotNull(findText(coupons, "Valid 2024-01-01 00:00:00 to 2099-12-31 23:59:59"));

        // Clicking the Expired title moves the pager to index 2; its coupon is awaited until both
        // found and shown, because a ViewPager keeps pages next to the current one laid out.
        findText(tabs, "Expired(1)").performClick();
        assertEquals(2, ((ViewPager) coupons.findViewById(R.id.pager_vp)).getCurrentItem());
        waitFor(() -> findText(coupons, "15 off orders over 100") != null && findText(coupons, "15 off orders over 100").isShown());
    }

    @Test
    public void messageTabsShowUnreadCountsAndANoticeCanBeDeleted() {
        View messages = open(R.id.my_message_tv, MessageFm.class);
        View tabs = messages.findViewById(R.id.indicator_tpi);
        waitFor(() -> findText(tabs, "My notices(1)") != null);
        assertNotNull(findText(tabs, "System messages(1)"));
        waitFor(() -> findText(messages, "Welcome to the shop, Little Panda!") != null);

        // The text's parent is taken as the row that handles the long press; for a notice it opens
        // a MaterialDialog asking to confirm.
        View row = (View) findText(messages, "Welcome to the shop, Little Panda!").getParent();
        row.performLongClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> findText(messages, "Welcome to the shop, Little Panda!") == null);
        // Deletion is checked on the server by listing messages directly with arguments "1" and
        // "1": only m2 remains.
        List<MessageModel> left = Network.getUserApi().messageList(RequestUtil.getMessageList(BaseApplication.getInstance(), "1", "1"))
                .toBlocking().first().getData().getList();
        assertEquals(1, left.size());
        assertEquals("m2", left.get(0).getMsgId());
    }

    @Test
    public void systemMessagesCannotBeDeleted() {
        View messages = open(R.id.my_message_tv, MessageFm.class);
        View tabs = messages.findViewById(R.id.indicator_tpi);
        waitFor(() -> findText(tabs, "System messages(1)") != null);
        // A long press on a system message must open no confirmation; the latest dialog is then
        // whatever existed before, possibly null, and instanceof is false for null.
        findText(tabs, "System messages(1)").performClick();
        waitFor(() -> findText(messages, "Holiday service hours") != null && findText(messages, "Holiday service hours").isShown());
        ((View) findText(messages, "Holiday service hours").getParent()).performLongClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void afterARecreationTheNoticesLoadOnceCanBeDeletedAndLeaveWithTheScreen() throws Exception {
        serve(db -> {
            // ten newer notices, so the list has a second page
            JsonArray notices = db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("messages");
            for (int i = 1; i <= 10; i++) {
                // Each copy is a deep copy of the message at index 1, so editing it leaves that
                // message unchanged; %02d pads the day to two digits, so 1 becomes 01.
                JsonObject m = notices.get(1).getAsJsonObject().deepCopy();
                m.addProperty("msgId", "n" + i);
                m.addProperty("msg", "Notice " + i);
                m.addProperty("inputTime", String.format("2025-01-%02d 08:00:00", i));
                notices.add(m);
            }
        });
        signIn();
        // An ActivityController is used instead of startMain so the same activity can be recreated
        // after the notices first show.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().switchTabHost(4);
        click(shown(controller.get(), PersonalFm.class).getView(), R.id.my_message_tv);
        waitFor(() -> findText(shown(controller.get(), MessageFm.class).getView(), "Notice 1") != null);
        // Recreation builds a new activity that restores the fragments, so main and every view are
        // looked up again from controller.get().
        controller.recreate();
        main = controller.get();
        View messages = shown(main, MessageFm.class).getView();
        waitFor(() -> findText(messages, "Notice 1") != null);
        RecyclerView list = (RecyclerView) row(findText(messages, "Notice 1")).getParent();
        // Waiting for twelve, settling, then asserting twelve again checks that the list loads
        // once after recreation: a repeated load appending to the adapter would change the count.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        ((View) findText(messages, "Notice 1").getParent()).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        // Back from the messages screen must remove MessageFm and every MessageListFm page it held
        // from the activity's fragment manager.
        main.onBackPressed();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MessageFm"));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof MessageListFm);
        }
    }

    @Test
    public void inviteFriendPageAndItsBridge() throws Exception {
        View invite = open(R.id.invite_friend_tv, InviteFriendFm.class);
        assertEquals(main.getString(R.string.invite_friend), text(invite, R.id.title_tv));
        WebView web = ((HWebView) invite.findViewById(R.id.custom_hwv)).getWebView();
        assertEquals("http://127.0.0.1:8765/page/invite?from=app&u=1", shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered under androidWWF; its resultActionCode is called
        // by reflection with the codes a page would send.
        Object bridge = shadowOf(web).getJavascriptInterface("androidWWF");
        java.lang.reflect.Method action = bridge.getClass().getMethod("resultActionCode", String.class);
        // setAccessible lets invoke succeed even when the bridge's class is not public.
        action.setAccessible(true);

        // Code 1 opens the invite rules in WebviewPopFm, which is popped at once so the next code
        // starts from the invite page.
        action.invoke(bridge, "1");
        View rules = shown(main, WebviewPopFm.class).getView();
        assertEquals("http://127.0.0.1:8765/page/invite_privacy.html", webUrl(rules));
        main.getSupportFragmentManager().popBackStackImmediate();

        // Code 5 copies the invite link carrying u=1 to the clipboard and toasts copy_success;
        // settle runs queued work before the clipboard is read.
        action.invoke(bridge, "5");
        settle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/help/inviteyou.html?u=1", clipboard.getText().toString());
        assertEquals(main.getString(R.string.copy_success), toast());

        // Code 3 tries to share, which here ends in share_error.
        action.invoke(bridge, "3");
        settle();
        assertEquals(main.getString(R.string.share_error), toast());
    }
}
