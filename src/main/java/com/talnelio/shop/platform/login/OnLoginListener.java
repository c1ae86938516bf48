/*
 * Receives the outcomes of LoginApi, which calls onCancel, onError and onLogin on the main thread;
 * LoginApi does not call onRegister.
 */
package com.talnelio.shop.platform.login;

import java.util.HashMap;

public interface OnLoginListener {

    /** 取消登录 */
    public boolean onCancel();

    /** 登录错误 */
    public boolean onError();

    /** 执行登录 */
    public boolean onLogin(String platform, HashMap<String, Object> res);

    /** 注册平台用户 */
    public boolean onRegister(UserInfo info);

}
