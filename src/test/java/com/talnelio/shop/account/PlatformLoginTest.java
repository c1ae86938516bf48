/*
 * Checks LoginApi's callbacks by recording each call into heard through a listener whose methods
 * all return false. With a platform name set, login ends in a single onError delivered on the main
 * looper after settle; with no platform, or an unknown one, no callback is heard.
 */
package com.talnelio.shop.account;

import android.os.Looper;

import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.platform.login.LoginApi;
import com.talnelio.shop.platform.login.OnLoginListener;
import com.talnelio.shop.platform.login.UserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PlatformLoginTest extends AccountTestBase {

    /**
     * A fresh list per test, since JUnit makes a new instance for each test; it is compared
     * through its toString form.
     */
    private final List<String> heard = new ArrayList<>();

    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public boolean onCancel() {
            heard.add("cancel");
            return false;
        }

        @Override
        public boolean onError() {
            // The thread is recorded so the test can require the error to arrive on the main
            // looper.
            heard.add("error on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
            return false;
        }

        @Override
        public boolean onLogin(String platform, HashMap<String, Object> res) {
            heard.add("login");
            return false;
        }

        @Override
        public boolean onRegister(UserInfo info) {
            heard.add("register");
            return false;
        }
    };

    @Test
    public void aPlatformSignInReportsTheStandInsErrorOnTheMainThread() {
        LoginApi api = new LoginApi();
        api.setOnLoginListener(listener);
        api.setPlatform("Wechat");
        api.login(BaseApplication.getInstance());
        // settle runs posted work before heard is read.
        settle();
        assertEquals("[error on main]", heard.toString());
    }

    @Test
    public void anUnknownOrMissingPlatformDoesNothing() {
        LoginApi api = new LoginApi();
        api.setOnLoginListener(listener);
        api.login(BaseApplication.getInstance());
        api.setPlatform("NoSuchPlatform");
        api.login(BaseApplication.getInstance());
        settle();
        assertEquals("[]", heard.toString());
    }
}
