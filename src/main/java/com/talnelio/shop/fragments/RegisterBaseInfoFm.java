/*
 * Runs the first registration step: it checks the mobile number, SMS code and password pair, then
 * sends them with an optional invitation code to register. A 200 reply with data opens
 * RegisterOtherInfoFm and passes the returned string on for the second step. A separate button
 * requests the SMS code and locks itself behind a countdown that ends early if the request fails.
 * Both requests share the base class's subscription field. The screen also opens the privacy page
 * and a call dialog, finishes the activity, or opens login.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterBaseInfoFm extends BaseFragment implements View.OnClickListener {
    private EditText mobileEt, verfEt, passwordConfirmEt, invitationCodeEt, passwordEt;
    private Button getVerfBt;
    private CountDownTime countDownTime;
    /**
     * 60010 ms in total. onTick shows millisUntilFinished / 1000 with integer division, so the
     * first label reads "60s" (60010 / 1000 = 60).
     */
    public static final int DELAY_TIME = 60 * 1000 + 10;

    @Override
    protected int initLayoutId() {
        return R.layout.register_base_info;
    }

    @Override
    protected void initView(View root) {
        setText((TextView) root.findViewById(R.id.common_menu_tv), getString(R.string.login));
        mobileEt = (EditText) root.findViewById(R.id.mobile_et);
        verfEt = (EditText) root.findViewById(R.id.verf_et);
        passwordEt = (EditText) root.findViewById(R.id.password_et);
        passwordConfirmEt = (EditText) root.findViewById(R.id.password_confirm_et);
        invitationCodeEt = (EditText) root.findViewById(R.id.invitation_code_et);
        getVerfBt = (Button) root.findViewById(R.id.get_verf_bt);
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.next_step_bt).setOnClickListener(this);
        root.findViewById(R.id.common_back).setOnClickListener(this);
        root.findViewById(R.id.common_menu).setOnClickListener(this);
        root.findViewById(R.id.privacy_policy_tv).setOnClickListener(this);
        root.findViewById(R.id.contact_client_server_tv).setOnClickListener(this);
        getVerfBt.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_policy_tv:
                // Looks up the URL stored under the "PRIVACY" key and opens it in a WebviewFm
                // titled with the privacy-policy string.
                URLData urlData = UrlConfigManager.findURL(mainGroup, "PRIVACY");
                mainGroup.addFragment(new WebviewFm(), getString(R.string.wwf_privacy_policy), urlData.getUrl());
                break;
            case R.id.next_step_bt:
                nextStep();
                break;
            case R.id.common_back:
                // Finishes the host activity only while the fragment is attached, since
                // getActivity() is null once it is detached.
                if (getActivity() != null && isAdded()) {
                    getActivity().finish();
                }
                break;
            case R.id.contact_client_server_tv:
                // Asks for confirmation before dialing: only the positive button starts the call,
                // and either button dismisses the dialog.
                MaterialDialog.Builder callDialog = new MaterialDialog.Builder(mainGroup)
                        .title(R.string.title_tip)
                        .content("10005550100")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.call)
                        .positiveColorRes(R.color.dark_gray)
                        .negativeColorRes(R.color.dark_gray)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // ACTION_CALL places the call directly instead of only opening the
                                // dialer.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:10005550100");
                                intent.setData(data);
                                startActivity(intent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                callDialog.show();
                break;
            case R.id.get_verf_bt:
                getSMSCodeRequest();
                break;
            case R.id.common_menu:
                startActivity(new Intent(mainGroup, LoginActivity.class));
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: empty mobile,
     * bad mobile format, empty code, both passwords empty, confirmation shorter than 6 characters,
     * then mismatch.
     */
    private void nextStep() {
        String loginMobile = mobileEt.getText().toString();
        if (StringUtils.isEmpty(loginMobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_is_null));
        } else if (!StringUtils.isMobile(loginMobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_reg_fail));
        } else {
            String verf = verfEt.getText().toString();
            // The server checks the code against the one it texted and refuses a wrong one.
            if (StringUtils.isEmpty(verf)) {
                ToastUtils.showToast(mainGroup, getResources().getString(R.string.verf_is_null));
            } else {
                String loginPass = passwordEt.getText().toString();
                String passwordConfirm = passwordConfirmEt.getText().toString();
                // Only a pair where both are empty gets the empty-password message. For example,
                // an empty password with the confirmation "123456" passes the length check and
                // ends at the mismatch toast.
                if (StringUtils.isEmpty(loginPass) && StringUtils.isEmpty(passwordConfirm)) {
                    ToastUtils.showToast(mainGroup, getResources().getString(R.string.password_is_null));
                } else if (passwordConfirm.length() < 6) {
                    ToastUtils.showToast(mainGroup, getResources().getString(R.string.create_password_tip));
                } else if (!loginPass.equals(passwordConfirm)) {
                    ToastUtils.showToast(mainGroup, getResources().getString(R.string.password_confirm_fail));
                } else {
                    // The invitation code is not checked and is sent as typed, even when empty.
                    String sharecode = invitationCodeEt.getText().toString();
                    showProgressDialog(getResources().getString(R.string.loading));
                    // Because the subscription field is shared with getSMSCodeRequest, starting
                    // registration drops any SMS-code reply still pending, and the other way
                    // round.
                    unsubscribe();
                    subscription = Network.getUserApi().register(RequestUtil.getRegister(mainGroup, loginMobile, loginPass, verf, sharecode))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseModel<String>>() {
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
                                public void onNext(BaseModel<String> baseModel) {
                                    // A 200 reply with a non-null string moves on to the second
                                    // step. A 200 reply without data counts as failure, and any
                                    // other code shows the server's own message.
                                    if (baseModel.getCode() == 200) {
                                        if (baseModel.getData() != null) {
                                            mainGroup.addFragment(new RegisterOtherInfoFm(), baseModel.getData());
                                        } else {
                                            ToastUtils.showToast(mainGroup, getResources().getString(R.string.register_fail));
                                        }
                                    } else {
                                        ToastUtils.showToast(mainGroup, baseModel.getMessage());
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Validates the mobile number the same way nextStep does before anything is sent.
     */
    private void getSMSCodeRequest() {
        String mobile = mobileEt.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
        } else if (!StringUtils.isMobile(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
        } else {
            // The countdown starts and the button becomes unclickable before the request goes out.
            // This stops repeated taps from sending more requests while one is pending or during
            // the wait.
            countDownTime = new CountDownTime(DELAY_TIME, 1000);
            countDownTime.start();
            getVerfBt.setClickable(false);
            unsubscribe();
            subscription = Network.getUserApi().getSMSCode(RequestUtil.getSMSCode(mainGroup, mobile, "2"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // CountDownTimer.cancel does not call onFinish, so it is called here
                            // to restore the label and make the button clickable again at once.
                            countDownTime.cancel();
                            countDownTime.onFinish();
                            mainGroup.networkError(e);
                        }

                        @Override
                        public void onNext(BaseModel<String> baseModel) {
                            // Only a non-200 code unlocks the button early. The server's message
                            // is shown either way, success included.
                            if (baseModel.getCode() != 200) {
                                countDownTime.cancel();
                                countDownTime.onFinish();
                            }
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    });
        }
    }

    /**
     * Drives the label of getVerfBt: each tick shows the remaining whole seconds, and finishing
     * restores the original text and makes the button clickable again.
     */
    class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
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
