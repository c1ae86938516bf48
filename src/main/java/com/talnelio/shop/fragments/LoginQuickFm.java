/*
 * Quick login by SMS code. Pressing the code button checks the mobile number, starts a 60-second
 * countdown shown on the button and asks the server to send a code of type "1". A failed request
 * or a non-200 reply stops the countdown and restores the button at once.
 */
package com.talnelio.shop.fragments;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 快速登录
 */
public class LoginQuickFm extends BaseFragment implements View.OnClickListener {
    private EditText mobileEt;
    private EditText verfEt;
    private Button getVerfBt;
    private CountDownTime countDownTime;

    /**
     * Sixty seconds plus 10 ms. The first tick reports about 60010 ms left, and 60010 / 1000 = 60,
     * so the label starts at "60s"; a value a few ms under 60000 would show "59s".
     */
    public static final int DELAY_TIME = 60 * 1000 + 10;

    public static LoginQuickFm newInstance() {
        LoginQuickFm loginQuickFm = new LoginQuickFm();
        return loginQuickFm;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.login_quick;
    }

    @Override
    protected void initView(View v) {
        mobileEt = (EditText) v.findViewById(R.id.mobile_et);
        verfEt = (EditText) v.findViewById(R.id.verf_et);
        getVerfBt = (Button) v.findViewById(R.id.get_verf_bt);
    }

    @Override
    protected void initEvent(View v) {
        getVerfBt.setOnClickListener(this);
        v.findViewById(R.id.login_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verf_bt:
                getSMSCodeRequest();
                break;
        }
    }

    private void getSMSCodeRequest() {
        final String mobile = mobileEt.getText().toString();

        // An empty or badly formed number only gets a toast, and no countdown starts.
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
        } else if (!StringUtils.isMobile(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
        } else {
            // The countdown starts and the button is disabled before the request is sent. The
            // button becomes clickable again in onFinish, which a failed request calls at once.
            countDownTime = new CountDownTime(DELAY_TIME, 1000);
            countDownTime.start();
            getVerfBt.setClickable(false);
            unsubscribe();
            subscription = Network.getUserApi().getSMSCode(RequestUtil.getSMSCode(mainGroup, mobile, "1"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // cancel stops later ticks so they cannot overwrite the restored
                            // label; calling onFinish by hand then resets the text and
                            // clickability.
                            countDownTime.cancel();
                            countDownTime.onFinish();
                            mainGroup.networkError(e);
                        }

                        @Override
                        public void onNext(BaseModel<String> baseModel) {
                            // A code 200 reply leaves the countdown running, and the button comes
                            // back only when it ends.
                            if (baseModel.getCode() != 200) {
                                countDownTime.cancel();
                                countDownTime.onFinish();
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * An inner class, so its callbacks write straight to the fragment's getVerfBt; onTick shows
     * the whole seconds left.
     */
    class CountDownTime extends CountDownTimer {

        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerfBt.setText(R.string.get_verf);
            getVerfBt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerfBt.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
