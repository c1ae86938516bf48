/*
 * Handles each broadcast it receives by creating a WeChat API handle and registering the fixed app
 * ID with it, so later WeChat SDK calls can use that app.
 */
package com.talnelio.shop.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, null);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
    }
}
