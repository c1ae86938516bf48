/*
 * Starts the main activity and checks its top level: the home tab with content from the server,
 * switching between the home and personal tabs, the drawer's service link, and the result screen
 * shown after a pay-success broadcast. Fragments are looked up in the support fragment manager by
 * their tag names, and web addresses are read from Robolectric's shadow web view.
 */
package com.talnelio.shop.start;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.HomeFm;
import com.talnelio.shop.fragments.PayResultFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.ServiceWebviewFm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTestBase {

    @Test
    public void startsOnTheHomeTabWithTheServersContent() {
        MainActivity main = startMain();
        HomeFm home = (HomeFm) main.getSupportFragmentManager().findFragmentByTag("HomeFm");
        SuperRecyclerView list = (SuperRecyclerView) home.getView().findViewById(R.id.home_super_srv);
        waitFor(() -> findText(list, "Forest Walk Weekend") != null);
        // The home tab's label is selected on start, which makes home the default tab.
        assertTrue(main.findViewById(R.id.main_tab_home_tv).isSelected());
    }

    @Test
    public void tabsSwitchBetweenTheTopLevelScreens() {
        MainActivity main = startMain();
        // Clicking the tab label and calling switchTabHost(0) are two ways to change tab; each
        // hides the fragment that was left.
        click(main.getWindow().getDecorView(), R.id.main_tab_personal_tv);
        PersonalFm personal = (PersonalFm) main.getSupportFragmentManager().findFragmentByTag("PersonalFm");
        HomeFm home = (HomeFm) main.getSupportFragmentManager().findFragmentByTag("HomeFm");
        assertTrue(personal.isVisible());
        assertFalse(home.isVisible());
        main.switchTabHost(0);
        assertTrue(home.isVisible());
        assertFalse(personal.isVisible());
    }

    @Test
    public void drawerOpensTheServicePage() {
        MainActivity main = startMain();
        HomeFm home = (HomeFm) main.getSupportFragmentManager().findFragmentByTag("HomeFm");
        click(home.getView(), R.id.common_menu);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_dl);
        // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        click(main.getWindow().getDecorView(), R.id.main_drawer_service_tv);
        ServiceWebviewFm service = shown(main, ServiceWebviewFm.class);
        HWebView web = (HWebView) service.getView().findViewById(R.id.custom_hwv);
        // The shadow web view records the last URL passed to it.
        assertEquals("http://127.0.0.1:8765/page/service.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void paySuccessBroadcastShowsTheSuccessResult() {
        MainActivity main = startMain();
        // setPackage limits the broadcast to the app's own package, where the main activity
        // receives it and shows PayResultFm.
        main.sendBroadcast(new Intent("com.talnelio.shop.activitys.MainActivity.pay_success").setPackage(main.getPackageName()));
        PayResultFm result = shown(main, PayResultFm.class);
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.pay_success_rl).getVisibility());
        // On success the success block is visible and the error block is gone.
        assertEquals(View.GONE, result.getView().findViewById(R.id.pay_error_rl).getVisibility());
    }
}
