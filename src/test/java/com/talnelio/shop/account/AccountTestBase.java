package com.talnelio.shop.account;

import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

/** What the account tests share. */
abstract class AccountTestBase extends ShopTestBase {

    /** The server's answer code to a sign-in with these credentials. */
    protected int signInCode(String mobile, String password) {
        return Network.getUserApi().login(RequestUtil.getLogin(BaseApplication.getInstance(), mobile, password)).toBlocking().first().getCode();
    }
}
