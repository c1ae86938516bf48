/*
 * Robolectric tests for the settings screen reached from the Me tab: the version label, the about
 * page, the update check, and signing out. The update check is walked through three cases: first
 * without storage permission, then with no newer version, then with a published one, where
 * confirming the dialog hands the download URL to DownloadService. openSettings fills the main and
 * me fields. The sign-out test reads me after the settings screen is gone, so openSettings must
 * run before either field is used.
 */
package com.talnelio.shop.account;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.util.AppUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.view.HWebView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.SettingFm;
import com.talnelio.shop.fragments.WebviewFm;
import com.talnelio.shop.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AccountTestBase {

    /**
     * Set by openSettings, so each test sees the MainActivity it started.
     */
    private MainActivity main;
    /**
     * The Me tab's view, kept so the sign-out test can check the nickname and avatar after the
     * settings fragment is removed.
     */
    private View me;

    private View openSettings() {
        main = startMain();
        // Index 4 selects the tab whose fragment is PersonalFm, which the next line requires to be
        // shown.
        main.switchTabHost(4);
        me = shown(main, PersonalFm.class).getView();
        click(me, R.id.setting_tv);
        return shown(main, SettingFm.class).getView();
    }

    @Test
    public void showsTheVersionAndTheAboutPageAndChecksForUpdates() {
        View settings = openSettings();
        assertEquals("V1.0", text(settings, R.id.version_tv));
        click(settings, R.id.about_us_rl);
        View about = shown(main, WebviewFm.class).getView();
        assertEquals(main.getString(R.string.about_us), text(about, R.id.title_tv));
        assertEquals("http://127.0.0.1:8765/page/about.html",
                shadowOf(((HWebView) about.findViewById(R.id.custom_hwv)).getWebView()).getLastLoadedUrl());
        click(about, R.id.common_back);

        // Without storage permission, the tap only requests WRITE_EXTERNAL_STORAGE, and settling
        // shows that no check result was toasted.
        click(settings, R.id.version_info_rl);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        settle();
        assertNull(toast());

        // Once the grant is made, the next tap reaches the server, which has no newer version yet,
        // so version_not_new is toasted.
        shadowOf((Application) BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(settings, R.id.version_info_rl);
        waitFor(() -> main.getString(R.string.version_not_new).equals(toast()));

        // Publishing version 2.0 makes the following check find an update and open a
        // MaterialDialog with the release note.
        ShopServer.publishVersion("2.0", "<b>Faster</b> checkout");
        click(settings, R.id.version_info_rl);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The markup in the published note is rendered, so only its text "Faster checkout" is
        // left.
        assertEquals("Faster checkout", ((TextView) update.getCustomView().findViewById(R.id.update_version_message)).getText().toString());
        update.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(main.getString(R.string.downloading), toast());
        // The shadow application only records started services, so the intent is taken from it
        // here and run by hand below.
        Intent download = shadowOf((Application) BaseApplication.getInstance()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/page/about.html", download.getStringExtra("DOWNLOAD_APK_URL"));

        // Builds the service with the captured intent and delivers one start with flags 0 and
        // start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The saved file takes the last path segment of the download URL, here "about.html",
        // inside AppUtils.getSavePath().
        File apk = new File(AppUtils.getSavePath(), "about.html");
        // Passes once the download has written at least one byte.
        waitFor(() -> apk.length() > 0);
    }

    @Test
    public void signsOutAndTheMeTabFallsBackToTheDefaultAvatar() {
        // Signing in first is what makes the exit button visible on the settings screen.
        signIn();
        View settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit).getVisibility());
        click(settings, R.id.exit);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.title_exit_confirm), ((TextView) confirm.getContentView()).getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        settle();

        // Signing out clears the stored access token to an empty string.
        assertEquals("", PreferencesUtils.getString(main, "access_token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SettingFm"));
        // The Me tab's view captured before sign-out now has an empty nickname and the default
        // avatar resource.
        assertEquals("", text(me, R.id.nickname_tv));
        assertEquals(R.mipmap.account_default_avatar, shadowOf(((ImageView) me.findViewById(R.id.head_sdv)).getDrawable()).getCreatedFromResId());

        click(me, R.id.setting_tv);
        // When settings are reopened while signed out, the exit button is INVISIBLE.
        assertEquals(View.INVISIBLE, shown(main, SettingFm.class).getView().findViewById(R.id.exit).getVisibility());
    }
}
