/*
 * Runs the second registration step: it takes the string handed over by the first step as a token,
 * checks the email, real name and nickname, and sends them with the token to complete the account.
 * On success it stores the returned user as JSON and its uId under "access_token" in preferences.
 * It then asks AppManager to finish the login and register activities and starts the main screen.
 * Failures show either a fixed message or the server's.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AddLengthFilterUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.RegisterActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterOtherInfoFm extends BaseFragment implements View.OnClickListener {
    private EditText emailEt, realNameEt, nickNameEt;
    /**
     * Set only through setData(Object...). If the fragment is shown without data it stays null and
     * is passed to the request as null.
     */
    private String token;

    @Override
    protected int initLayoutId() {
        return R.layout.register_other_info;
    }

    @Override
    protected void initView(View root) {
        setText((TextView) root.findViewById(R.id.common_menu_tv), getString(R.string.login));
        emailEt = (EditText) root.findViewById(R.id.email_et);
        realNameEt = (EditText) root.findViewById(R.id.realname_et);
        nickNameEt = (EditText) root.findViewById(R.id.nickname_et);
    }

    @Override
    protected void initEvent(View root) {
        // Back goes to the base class's onClickListenerBack; this class's onClick has no case for
        // it.
        root.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        root.findViewById(R.id.common_menu).setOnClickListener(this);
        root.findViewById(R.id.register_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        if (data != null && data.length > 0) {
            token = data[0].toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bt:
                register();
                break;
            case R.id.common_menu:
                startActivity(new Intent(mainGroup, LoginActivity.class));
                break;
        }
    }

    private void register() {
        String email = emailEt.getText().toString();
        String realName = realNameEt.getText().toString();
        String nickName = nickNameEt.getText().toString();
        // Checks stop at the first failure with one toast. The email must be present and well
        // formed, and each name must be present and reach a getCharacterNum count of 4.
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.email_is_null));
        } else if (!StringUtils.isEmail(email)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.email_reg_fail));
        } else if (StringUtils.isEmpty(realName)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.realname_is_null));
        } else if (AddLengthFilterUtils.getCharacterNum(realName) < 4) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.realname_reg_fail));
        } else if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.nickname_is_null));
        } else if (AddLengthFilterUtils.getCharacterNum(nickName) < 4) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.nickname_reg_fail));
        } else {
            showProgressDialog(getResources().getString(R.string.loading));
            unsubscribe();
            subscription = Network.getUserApi().registerComplete(RequestUtil.getRegisterComplete(mainGroup, token, email, realName, nickName))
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
                            if (baseModel.getCode() == 200) {
                                // A 200 reply with no user counts as failure; any other code shows
                                // the server's message.
                                if (baseModel.getData() != null) {
                                    // Two entries are written: the whole user object as Gson JSON
                                    // under "user_data_info", and its uId under "access_token".
                                    PreferencesUtils.putString(mainGroup, "user_data_info", new Gson().toJson(baseModel.getData()));
                                    PreferencesUtils.putString(mainGroup, "access_token", baseModel.getData().getuId());
                                    openMain();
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

    private void openMain() {
        // The login and register activities are finished through AppManager before MainActivity is
        // started.
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        startActivity(new Intent(mainGroup, MainActivity.class));
    }
}
