/*
 * Lets a user reset a forgotten password. One button requests an SMS code for the entered mobile
 * number, and another submits the mobile number, the code and the new password entered twice. Both
 * requests first validate the input, then call unsubscribe() to drop any previous subscription,
 * run on an io thread and deliver results on the main thread. The shared CountDownTime field
 * drives the code button's label and whether it can be clicked; it is created before each request
 * is sent, so the callbacks that touch it always find it assigned. A successful reset pops this
 * fragment off the back stack.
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

public class ForgetPasswordFm extends BaseFragment implements View.OnClickListener {
    private EditText mobileEt;
    private EditText verfEt;
    private Button getVerfBt;
    private EditText newPasswordEt;
    private EditText replyNewPasswordEt;
    /**
     * Null until the first request; each request replaces it with a fresh timer after any earlier
     * one has been handled, and the observers cancel or finish whichever timer is current.
     */
    private CountDownTime countDownTime;

    /**
     * 获取验证码的有效时间
     */
    public static final int DELAY_TIME = 60 * 1000 + 10;

    public static ForgetPasswordFm newInstance() {
        ForgetPasswordFm forgetPasswordFm = new ForgetPasswordFm();
        return forgetPasswordFm;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.forget_password;
    }

    @Override
    protected void initView(View rootView) {
        mobileEt = (EditText) rootView.findViewById(R.id.mobile_et);
        verfEt = (EditText) rootView.findViewById(R.id.verf_et);
        getVerfBt = (Button) rootView.findViewById(R.id.get_verf_bt);
        newPasswordEt = (EditText) rootView.findViewById(R.id.new_password_et);
        replyNewPasswordEt = (EditText) rootView.findViewById(R.id.reply_new_password_et);
    }

    @Override
    protected void initEvent(View rootView) {
        getVerfBt.setOnClickListener(this);
        rootView.findViewById(R.id.confirm_bt).setOnClickListener(this);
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

            case R.id.confirm_bt:
                forgetPassword();
                break;
            default:
                break;
        }
    }


    private void getSMSCodeRequest() {
        String mobile = mobileEt.getText().toString();

        if (StringUtils.isEmpty(mobile)) {
            //手机号码为空
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
            return;
        }

        if (!StringUtils.isMobile(mobile)) {
            //请输入正确的手机号码
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
            return;
        }

        // DELAY_TIME is 60 * 1000 + 10 = 60010 ms, so the first tick shows 60010 / 1000 = 60s
        // rather than 59s; ticks then come about once per second until onFinish restores the
        // label.
        countDownTime = new CountDownTime(DELAY_TIME, 1000);
        countDownTime.start();
        // Blocks repeated taps while the countdown runs; onFinish makes the button clickable
        // again.
        getVerfBt.setClickable(false);

        unsubscribe();
        // The literal "3" is passed unchanged to RequestUtil.getSMSCode together with the
        // validated mobile number.
        subscription = Network.getUserApi().getSMSCode(RequestUtil.getSMSCode(mainGroup, mobile, "3")).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // CountDownTimer.cancel() does not invoke onFinish(), so it is called
                        // directly to restore the label and clickability at once.
                        countDownTime.cancel();
                        countDownTime.onFinish();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<String> baseModel) {
                        // A 200 code leaves the countdown running so the user must wait out the
                        // delay; any other code resets the button and shows the server's message.
                        if (baseModel.getCode() != 200) {
                            countDownTime.cancel();
                            countDownTime.onFinish();
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Checks run in this order: mobile empty, mobile format, code empty, new password empty,
     * confirmation empty, mismatch. The first failure shows its toast and returns before any
     * dialog or network call.
     */
    private void forgetPassword() {
        String mobile = mobileEt.getText().toString();
        String verf = verfEt.getText().toString();


        if (StringUtils.isEmpty(mobile)) {
            //手机号码为空
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
            return;
        }

        if (!StringUtils.isMobile(mobile)) {
            //请输入正确的手机号码
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
            return;
        }

        if (StringUtils.isEmpty(verf)) {
            //验证码为空
            ToastUtils.showToast(mainGroup, getString(R.string.verf_is_null));
            return;
        }

        String newPass = newPasswordEt.getText().toString();
        String replyNewPass = replyNewPasswordEt.getText().toString();


        if (StringUtils.isEmpty(newPass)) {
            //新密码为空
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_password_is_null));
            return;
        }


        if (StringUtils.isEmpty(replyNewPass)) {
            //确认新密码为空
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.reply_new_password_is_null));
            return;
        }

        // Uses String.equals, so any difference in case or whitespace counts as a mismatch.
        if (!newPass.equals(replyNewPass)) {
            //新密码和确认新密码不一致
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_and_reply_password_fail));
            return;
        }


        // Every terminal path of the observer below (onNext, onError and onCompleted) calls
        // cancelProgressDialog.
        showProgressDialog(getString(R.string.loading));
        // A countdown still running from the code request gives way to this one.
        if (countDownTime != null) {
            countDownTime.cancel();
        }
        countDownTime = new CountDownTime(DELAY_TIME, 1000);
        countDownTime.start();
        getVerfBt.setClickable(false);

        unsubscribe();
        subscription = Network.getUserApi().forgetpwd(RequestUtil.forgetPassword(mainGroup, mobile, verf, newPass)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        cancelProgressDialog();
                        // Only code 200 counts as success; popping immediately returns the user to
                        // the previous screen, and other codes show the server message and keep
                        // the form.
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToast(mainGroup, getString(R.string.update_success));
                            getFragmentManager().popBackStackImmediate();

                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }


    /**
     * 验证码,倒计时
     */
    class CountDownTime extends CountDownTimer {

        /**
         * Takes the total duration and the tick interval in milliseconds; both callers pass
         * DELAY_TIME and 1000.
         */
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
            // Integer division truncates, so 59999 ms remaining is shown as 59s.
            getVerfBt.setText(millisUntilFinished / 1000 + "s");
        }
    }


}
