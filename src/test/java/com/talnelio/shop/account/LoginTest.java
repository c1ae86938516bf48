/*
 * Drives the sign-in, password-reset, quick-code and two-step registration screens through their
 * forms against the local ShopServer, checking each form-side check's toast before a valid request
 * goes out. Each test starts a fresh activity, types into fields by view id and clicks, then waits
 * on a toast, a finishing activity or a fragment tag leaving the manager, because server replies
 * come asynchronously. Server state is confirmed apart from the screens through signInCode, which
 * calls the user API directly, and ShopServer.smsCode, which reads the code issued for a kind and
 * a mobile. 13800138000 is an existing account whose password starts as 123456, while 13700137000
 * has no account until it registers.
 */
package com.talnelio.shop.account;

import android.view.View;
import android.webkit.WebView;

import com.melvetix.util.PreferencesUtils;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.RegisterActivity;
import com.talnelio.shop.fragments.ForgetPasswordFm;
import com.talnelio.shop.fragments.LoginAccountFm;
import com.talnelio.shop.fragments.LoginQuickFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.RegisterBaseInfoFm;
import com.talnelio.shop.fragments.RegisterOtherInfoFm;
import com.talnelio.shop.fragments.WebviewFm;

import org.junit.Test;

import java.time.Duration;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

    @Test
    public void signsInWithMobileAndPasswordAndTheMeTabShowsTheUser() {
        // Switching to tab 4 and tapping the avatar while signed out starts LoginActivity, which
        // startNext takes as the activity main started.
        MainActivity main = startMain();
        main.switchTabHost(4);
        PersonalFm personal = shown(main, PersonalFm.class);
        click(personal.getView(), R.id.head_sdv);
        LoginActivity login = (LoginActivity) startNext(main);
        View form = shown(login, LoginAccountFm.class).getView();

        // Only the password is filled at first, so the empty-mobile check must fire without any
        // request; the same form is then completed by adding the mobile.
        type(form, R.id.password_et, "123456");
        click(form, R.id.login_bt);
        assertEquals(login.getString(R.string.mobile_is_null), toast());

        type(form, R.id.mobile_et, "13800138000");
        click(form, R.id.login_bt);
        // The points line is the condition waited on; once it shows 2000, the nickname and message
        // count are asserted without waiting, so they must already be filled by then.
        waitFor(login::isFinishing);
        waitFor(() -> text(personal.getView(), R.id.my_integral_tv).equals("My points (2000)"));
        assertEquals("Little Panda", text(personal.getView(), R.id.nickname_tv));
        assertEquals("My messages (2)", text(personal.getView(), R.id.my_message_tv));
    }

    @Test
    public void signInChecksThePasswordLengthAndShowsTheServersRefusal() {
        LoginActivity login = start(LoginActivity.class);
        View form = shown(login, LoginAccountFm.class).getView();
        type(form, R.id.mobile_et, "13800138000");
        // Five characters fail the length check with create_password_tip; seven pass it and reach
        // the server, which refuses them with its own message.
        type(form, R.id.password_et, "12345");
        click(form, R.id.login_bt);
        assertEquals(login.getString(R.string.create_password_tip), toast());

        type(form, R.id.password_et, "1234567");
        click(form, R.id.login_bt);
        waitFor(() -> "The password is wrong".equals(toast()));
        // A refusal keeps the screen open and stores no access_token, so the preference still
        // returns the default passed in.
        assertFalse(login.isFinishing());
        assertEquals("", PreferencesUtils.getString(login, "access_token", ""));
    }

    @Test
    public void resetsAForgottenPasswordWithTheTextedCode() {
        LoginActivity login = start(LoginActivity.class);
        click(shown(login, LoginAccountFm.class).getView(), R.id.forget_password_tv);
        View form = shown(login, ForgetPasswordFm.class).getView();
        type(form, R.id.mobile_et, "13800138000");
        click(form, R.id.get_verf_bt);
        // The reset flow's code is read with the first argument "3"; the quick sign-in tests use
        // "1" and registration "2".
        waitFor(() -> ShopServer.smsCode("3", "13800138000") != null);
        type(form, R.id.verf_et, ShopServer.smsCode("3", "13800138000"));
        type(form, R.id.new_password_et, "bamboo88");
        // The confirmation differs from the new password by one character, so the mismatch toast
        // appears and the reset is not sent.
        type(form, R.id.reply_new_password_et, "bamboo89");
        click(form, R.id.confirm_bt);
        assertEquals(login.getString(R.string.new_and_reply_password_fail), toast());

        type(form, R.id.reply_new_password_et, "bamboo88");
        click(form, R.id.confirm_bt);
        // Completion shows as the ForgetPasswordFm tag leaving the fragment manager; both
        // passwords are then tried on the server, 200 for the new one and 401 for the old.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("ForgetPasswordFm") == null);
        assertEquals(login.getString(R.string.update_success), toast());
        assertEquals(200, signInCode("13800138000", "bamboo88"));
        assertEquals(401, signInCode("13800138000", "123456"));
    }

    @Test
    public void quickSignInTextsACodeAndCountsDown() {
        LoginActivity login = start(LoginActivity.class);
        // Searching from the decor view reaches the tab wherever it sits in the window.
        click(login.getWindow().getDecorView(), R.id.account_tab_quick_tv);
        LoginQuickFm quick = shown(login, LoginQuickFm.class);
        assertTrue(quick.isVisible());
        View form = quick.getView();
        click(form, R.id.get_verf_bt);
        assertEquals(login.getString(R.string.mobile_is_null), toast());

        type(form, R.id.mobile_et, "13800138000");
        click(form, R.id.get_verf_bt);
        waitFor(() -> ShopServer.smsCode("1", "13800138000") != null);
        View button = form.findViewById(R.id.get_verf_bt);
        // During the countdown the button is not clickable and shows the seconds left; 60 or 59 is
        // accepted since a tick may pass before the code arrives.
        assertFalse(button.isClickable());
        assertTrue(text(form, R.id.get_verf_bt).matches("(60|59)s"));
        // Idling 61 seconds, one past the 60 shown at first, lets the countdown end and restores
        // the get_verf label and clickability.
        idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.get_verf), text(form, R.id.get_verf_bt));
        assertTrue(button.isClickable());
    }

    @Test
    public void aRefusedCodeRequestIsShownAndFreesTheButton() {
        LoginActivity login = start(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.account_tab_quick_tv);
        View form = shown(login, LoginQuickFm.class).getView();
        // This mobile has no account, so the code request is refused; the button must return to
        // its idle label and stay clickable instead of counting down.
        type(form, R.id.mobile_et, "13700137000");
        click(form, R.id.get_verf_bt);
        waitFor(() -> "No account has this mobile number".equals(toast()));
        assertEquals(login.getString(R.string.get_verf), text(form, R.id.get_verf_bt));
        assertTrue(form.findViewById(R.id.get_verf_bt).isClickable());
    }

    @Test
    public void registersInTwoStepsAndEndsSignedInOnMain() {
        LoginActivity login = start(LoginActivity.class);
        // The register link starts RegisterActivity on top of LoginActivity; both are expected to
        // finish once registration succeeds.
        click(login.getWindow().getDecorView(), R.id.account_register_tv);
        RegisterActivity register = (RegisterActivity) startNext(login);
        View base = shown(register, RegisterBaseInfoFm.class).getView();

        // The privacy link opens WebviewFm inside RegisterActivity; its WebView's shadow records
        // the last loaded URL, and the back button must remove the fragment by its tag.
        click(base, R.id.privacy_policy_tv);
        View privacy = shown(register, WebviewFm.class).getView();
        assertEquals(register.getString(R.string.wwf_privacy_policy), text(privacy, R.id.title_tv));
        WebView web = ((HWebView) privacy.findViewById(R.id.custom_hwv)).getWebView();
        assertEquals("http://127.0.0.1:8765/page/privacy.html", shadowOf(web).getLastLoadedUrl());
        click(privacy, R.id.common_back);
        assertNull(register.getSupportFragmentManager().findFragmentByTag("WebviewFm"));

        type(base, R.id.mobile_et, "13700137000");
        click(base, R.id.get_verf_bt);
        // Here the toast is the sign that the code was issued; it is then read back from the
        // server with kind "2".
        waitFor(() -> "The verification code was sent".equals(toast()));
        type(base, R.id.verf_et, ShopServer.smsCode("2", "13700137000"));
        type(base, R.id.password_et, "forest01");
        // forest01 against forest02 stops step one with password_confirm_fail, before step two
        // appears.
        type(base, R.id.password_confirm_et, "forest02");
        click(base, R.id.next_step_bt);
        assertEquals(register.getString(R.string.password_confirm_fail), toast());

        type(base, R.id.password_confirm_et, "forest01");
        click(base, R.id.next_step_bt);
        // Step two appears only after the code and the matching passwords pass; its email, real
        // name and nickname go out with the register request.
        View other = shown(register, RegisterOtherInfoFm.class).getView();
        type(other, R.id.email_et, "zhangwei@example.com");
        type(other, R.id.realname_et, "Zhang Wei");
        type(other, R.id.nickname_et, "Tea Lover");
        click(other, R.id.register_bt);
        waitFor(register::isFinishing);
        // LoginActivity has finished too by now, and MainActivity is the activity started by the
        // register screen, not by login.
        assertTrue(login.isFinishing());

        MainActivity main = (MainActivity) startNext(register);
        main.switchTabHost(4);
        View me = shown(main, PersonalFm.class).getView();
        assertEquals("Tea Lover", text(me, R.id.nickname_tv));
        // The new account shows its nickname at once and, once the server answers, 100 points;
        // signing in with the new password gives 200.
        waitFor(() -> text(me, R.id.my_integral_tv).equals("My points (100)"));
        assertEquals(200, signInCode("13700137000", "forest01"));
    }

    @Test
    public void registrationChecksTheCodeAndTheNames() {
        RegisterActivity register = start(RegisterActivity.class);
        View base = shown(register, RegisterBaseInfoFm.class).getView();
        type(base, R.id.mobile_et, "13700137000");
        click(base, R.id.get_verf_bt);
        waitFor(() -> "The verification code was sent".equals(toast()));
        // Appending a digit makes the code wrong; the rejection is awaited rather than read at
        // once.
        type(base, R.id.verf_et, ShopServer.smsCode("2", "13700137000") + "0");
        type(base, R.id.password_et, "forest01");
        type(base, R.id.password_confirm_et, "forest01");
        click(base, R.id.next_step_bt);
        waitFor(() -> "The verification code is wrong".equals(toast()));

        type(base, R.id.verf_et, ShopServer.smsCode("2", "13700137000"));
        click(base, R.id.next_step_bt);
        View other = shown(register, RegisterOtherInfoFm.class).getView();
        type(other, R.id.email_et, "zhangwei@example.com");
        type(other, R.id.realname_et, "Zhang Wei");
        // "Tea" is refused with nickname_reg_fail while "Tea Lover" was accepted above; the screen
        // stays open and the mobile still has no account, so sign-in answers 404.
        type(other, R.id.nickname_et, "Tea");
        click(other, R.id.register_bt);
        assertEquals(register.getString(R.string.nickname_reg_fail), toast());
        assertFalse(register.isFinishing());
        assertEquals(404, signInCode("13700137000", "forest01"));
    }
}
