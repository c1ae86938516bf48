/*
 * Receives WeChat SDK callbacks after a payment and turns the pay result into a broadcast scoped
 * to this app plus a toast, then closes itself. setData creates the API object and passes it the
 * launching intent; onNewIntent reuses that same object for later intents. Responses of other
 * types are ignored and leave the activity open.
 */
package com.talnelio.shop.wxapi;

import android.content.Intent;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;

public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Set in setData; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

	@Override
	protected int initLayoutId() {
		return R.layout.pay_result;
	}
	@Override
	protected void initView() {

	}
	@Override
	protected void initEvent() {

	}
	@Override
	protected void setData() {
		
    	// The SDK's handleIntent parses the intent and calls back onReq or onResp on this handler.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests sent by WeChat are not handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Only pay responses are handled; any other type returns without finishing.
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            // Success, error and cancel each send their broadcast. Any other pay code sends no
            // broadcast but still finishes.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                Intent intent = new Intent();
                intent.setAction(MainActivity.ACTION_PAY_SUCCESS);
                // Limiting the package means only receivers inside this app get the result.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                ToastUtils.showToast(this, "支付成功");
            }else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
                Intent intent = new Intent();
                intent.setAction(MainActivity.ACTION_PAY_ERROR);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                ToastUtils.showToast(this, "支付失败");
            }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                Intent intent = new Intent();
                intent.setAction(MainActivity.ACTION_PAY_CANCEL);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                ToastUtils.showToast(this, "支付取消");
            }
			// Runs for every pay response, including codes that sent no broadcast.
			finish();
        }
	}
}
