/*
 * Logs a user in with a mobile number and password. login() checks the input in order and calls
 * the login API off the main thread. On a code 200 reply with user data, it stores the user as
 * JSON and the user's uId under access_token in preferences. openMain() then refreshes the
 * PersonalFm on the fragment stack, if there is one, and finishes LoginActivity. The
 * forget-password link opens ForgetPasswordFm in the same activity.
 */
package com.talnelio.shop.fragments;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.melvetix.AppFragmentManager;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号登录
 */
public class LoginAccountFm extends BaseFragment implements View.OnClickListener {
    private EditText mobileEt;
    private EditText passwordEt;

    /**
     * Plain factory; no arguments are set.
     */
    public static LoginAccountFm newInstance() {
        LoginAccountFm loginAccountFm = new LoginAccountFm();
        return loginAccountFm;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.login_account;
    }

    @Override
    protected void initView(View v) {
        mobileEt = (EditText) v.findViewById(R.id.mobile_et);
        passwordEt = (EditText) v.findViewById(R.id.password_et);
    }

    @Override
    protected void initEvent(View v) {
        v.findViewById(R.id.login_bt).setOnClickListener(this);
        v.findViewById(R.id.forget_password_tv).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_tv:
                mainGroup.addFragment(new ForgetPasswordFm());
                break;
            case R.id.login_bt:
                login();
                break;
        }
    }

    private void login() {
        final String loginMobile = mobileEt.getText().toString();
        final String loginPass = passwordEt.getText().toString();

        // Only the first failing check shows its toast, and no request is sent. Example: a valid
        // mobile with password "12345" has length 5, which is under 6, so create_password_tip is
        // shown.
        if (StringUtils.isEmpty(loginMobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_is_null));
        } else if (!StringUtils.isMobile(loginMobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_reg_fail));
        } else if (StringUtils.isEmpty(loginPass)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.password_is_null));
        } else if (loginPass.length() < 6) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.create_password_tip));
        } else {
            showProgressDialog(getResources().getString(R.string.loading));
            // Cancels any login still in flight, so two replies cannot both act.
            unsubscribe();
            subscription = Network.getUserApi().login(RequestUtil.getLogin(mainGroup, loginMobile, loginPass))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<UserModel>>() {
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
                        public void onNext(BaseModel<UserModel> baseModel) {
                            // onNext leaves the dialog open; onCompleted or onError closes it.
                            // Code 200 without data counts as a wrong mobile or password, and any
                            // other code shows the server's message.
                            if (baseModel.getCode() == 200) {
                                if (baseModel.getData() != null) {
                                    PreferencesUtils.putString(mainGroup, "user_data_info", new Gson().toJson(baseModel.getData()));
                                    // The value stored under access_token is the user's uId from
                                    // the reply.
                                    PreferencesUtils.putString(mainGroup, "access_token", baseModel.getData().getuId());
                                    openMain();
                                } else {
                                    ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_or_password_fail));
                                }
                            } else {
                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * PersonalFm is refreshed only if it is on the fragment stack; LoginActivity is finished in
     * both cases.
     */
    private void openMain() {
        PersonalFm personalFm= (PersonalFm) AppFragmentManager.getAppManager().getStrackFragment(PersonalFm.class);
        if(personalFm != null ) {
            personalFm.initUserInfo();
            personalFm.loadData();
        }
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }
}
