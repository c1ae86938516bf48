/*
 * Signs a user in through a ShareSDK platform by requesting that platform's user info and passing
 * the outcome to an OnLoginListener. Callers set the platform name and the listener, then call
 * login. The SDK's callbacks wrap each result in a Message and send it to a Handler on the main
 * looper, whose handleMessage unpacks it and calls the listener.
 */
package com.talnelio.shop.platform.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class LoginApi implements Handler.Callback {
    private Context context;
    private Handler handler;
    private String platform;
    private OnLoginListener loginListener;

    /**
     * Message codes carried in msg.what from the SDK callbacks to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    public LoginApi() {
        // Bound to the main looper so the listener calls in handleMessage run on the UI thread,
        // whichever thread the SDK reports from.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener login) {
        loginListener = login;
    }

    public void login(Context context) {
        this.context = context.getApplicationContext();
        // With no platform set, login does nothing and no listener method fires.
        if (platform != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // If the platform already holds a valid authorization, this call only removes it
                // and returns without prompting; the listener gets nothing, so a second login call
                // is needed to sign in.
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                } else {
                    plat.SSOSetting(false);
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                            // Only results of the user-info action are forwarded, matching the
                            // showUser request below.
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = MSG_AUTH_COMPLETE;
                                msg.arg2 = action;
                                // Packs the platform name and the result map into a two-element
                                // array; handleMessage casts it back in that order.
                                msg.obj = new Object[]{plat.getName(), res};
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onError(Platform plat, int action, Throwable t) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = MSG_AUTH_ERROR;
                                msg.arg2 = action;
                                msg.obj = t;
                                handler.sendMessage(msg);
                            }
                            t.printStackTrace();
                        }

                        @Override
                        public void onCancel(Platform plat, int action) {
                            if (action == Platform.ACTION_USER_INFOR) {
                                Message msg = new Message();
                                msg.what = MSG_AUTH_CANCEL;
                                msg.arg2 = action;
                                msg.obj = plat;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    // Starts the user-info request whose result reaches the listener above.
                    plat.showUser(null);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                if (null != loginListener) {
                    loginListener.onCancel();
                }
                break;
            case MSG_AUTH_ERROR:
                if (null != loginListener) {
                    loginListener.onError();
                }
                break;
            case MSG_AUTH_COMPLETE:
                Object[] objs = (Object[]) msg.obj;
                String plat = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if (null != loginListener) {
                    loginListener.onLogin(plat, res);
                }
                break;
        }
        return false;
    }
}
