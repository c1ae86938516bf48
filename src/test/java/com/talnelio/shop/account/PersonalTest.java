/*
 * Checks the Me tab signed in and signed out: what it shows and where each row leads.
 * SIGNED_IN_ROWS and SCREENS are parallel arrays, so when signed in the row at index i must open
 * the fragment at index i. Signed out, the same rows and the orders row start LoginActivity
 * instead, while settings opens SettingFm either way.
 */
package com.talnelio.shop.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.fragments.CouponFm;
import com.talnelio.shop.fragments.InviteFriendFm;
import com.talnelio.shop.fragments.MessageFm;
import com.talnelio.shop.fragments.MyActivityFm;
import com.talnelio.shop.fragments.MyFavoriteFm;
import com.talnelio.shop.fragments.MyIntegralFm;
import com.talnelio.shop.fragments.PayResultFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.PersonalInfoFm;
import com.talnelio.shop.fragments.SettingFm;
import com.talnelio.shop.fragments.ShipAddressFm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AccountTestBase {

    /**
     * Order matters: entry i pairs with SCREENS[i]; both hold ten entries, and common_message and
     * my_message_tv both lead to MessageFm.
     */
    private static final int[] SIGNED_IN_ROWS = {R.id.common_message, R.id.my_message_tv, R.id.my_integral_tv,
            R.id.my_coupon_tv, R.id.my_activity_tv, R.id.my_ship_address_tv, R.id.my_collection_tv,
            R.id.invite_friend_tv, R.id.head_sdv, R.id.my_shop_cart_tv};
    /**
     * The unchecked suppression covers the raw new Class[] assigned to a generic array type, which
     * cannot be created directly.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Fragment>[] SCREENS = new Class[]{MessageFm.class, MessageFm.class,
            MyIntegralFm.class, CouponFm.class, MyActivityFm.class, ShipAddressFm.class, MyFavoriteFm.class,
            InviteFriendFm.class, PersonalInfoFm.class, PayResultFm.class};

    @Test
    public void theMeTabShowsTheUserAndEachRowOpensItsScreen() {
        signIn();
        MainActivity main = startMain();
        main.switchTabHost(4);
        View me = shown(main, PersonalFm.class).getView();
        ImageView head = (ImageView) me.findViewById(R.id.head_sdv);
        assertEquals("Little Panda", text(me, R.id.nickname_tv));
        // The message count and points come from server replies, so they are awaited together; the
        // avatar is awaited until its drawable no longer comes from the default mipmap.
        waitFor(() -> text(me, R.id.my_message_tv).equals("My messages (2)") && text(me, R.id.my_integral_tv).equals("My points (2000)"));
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.account_default_avatar);

        // Each screen is popped before the next click, so the Me tab is the view that receives it.
        for (int i = 0; i < SIGNED_IN_ROWS.length; i++) {
            click(me, SIGNED_IN_ROWS[i]);
            shown(main, SCREENS[i]);
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        click(me, R.id.setting_tv);
        shown(main, SettingFm.class);
        main.getSupportFragmentManager().popBackStackImmediate();
        // No row above started an activity, so the queue is still empty; the orders row then
        // starts MyOrderActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(me, R.id.my_fruit_tv);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(me, R.id.common_menu);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_dl);
        // computeScroll moves the drawer's settling by hand on each check until it reports open at
        // the start edge.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void signedOutTheRowsOpenLoginButSettingsOpens() {
        MainActivity main = startMain();
        main.switchTabHost(4);
        View me = shown(main, PersonalFm.class).getView();
        // Signed out, the tab shows an empty nickname, the default avatar and zero points.
        assertEquals("", text(me, R.id.nickname_tv));
        assertEquals(R.mipmap.account_default_avatar, shadowOf(((ImageView) me.findViewById(R.id.head_sdv)).getDrawable()).getCreatedFromResId());
        assertEquals("My points (0)", text(me, R.id.my_integral_tv));
        for (int id : SIGNED_IN_ROWS) {
            click(me, id);
            // getNextStartedActivity takes the intent off the queue, so each row is checked
            // against the start it caused.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        click(me, R.id.my_fruit_tv);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(me, R.id.setting_tv);
        shown(main, SettingFm.class);
        // Settings opens in place without starting any activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
