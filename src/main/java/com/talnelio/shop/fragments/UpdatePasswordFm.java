/*
 * Lets the user change their password: pressing the confirm button reads three text fields, checks
 * them in a fixed order, and only then sends the old and new password to the user API. The request
 * runs on an IO thread and its result comes back on the main thread. A progress dialog is shown
 * before the call and cancelled in every callback. A 200 code closes this screen; any other code
 * keeps the form open. updatePassword reads the fields that initView assigns, so initView must run
 * first.
 */
package com.talnelio.shop.fragments;

import android.view.View;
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
 * 修改密码
 */

public class UpdatePasswordFm extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initView and null until then.
     */
    private EditText oldPasswordEt, newPasswordEt, replyNewPasswordEt;

    public static UpdatePasswordFm newInstance() {
        return new UpdatePasswordFm();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.update_password;
    }

    @Override
    protected void initView(View parent) {
        oldPasswordEt = (EditText) parent.findViewById(R.id.old_password_et);
        newPasswordEt = (EditText) parent.findViewById(R.id.new_password_et);
        replyNewPasswordEt = (EditText) parent.findViewById(R.id.reply_new_password_et);
    }

    @Override
    protected void initEvent(View parent) {
        parent.findViewById(R.id.confirm_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_bt:
                updatePassword();
                break;
        }
    }

    /**
     * Checks stop at the first failure and show a single toast, in this order: old empty, new
     * empty, confirm empty, mismatch. For example, new "abc" with confirm "abd" passes the three
     * empty checks, fails the equality check, and sends no request.
     */
    private void updatePassword() {
        String oldPassword = oldPasswordEt.getText().toString();
        String newPassword = newPasswordEt.getText().toString();
        String replyNewPassword = replyNewPasswordEt.getText().toString();
        if (StringUtils.isEmpty(oldPassword)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.old_password_is_null));
            return;
        }

        if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_password_is_null));
            return;
        }

        if (StringUtils.isEmpty(replyNewPassword)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.reply_new_password_is_null));
            return;
        }

        // The comparison is exact and case-sensitive, with no trimming, so "abc " and "abc" count
        // as different.
        if (!newPassword.equals(replyNewPassword)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.new_and_reply_password_fail));
            return;
        }

        showProgressDialog(getResources().getString(R.string.loading));
        unsubscribe();
        // subscribeOn(Schedulers.io()) keeps the network call off the main thread.
        // observeOn(mainThread) delivers the callbacks on the main thread, where toasts, the
        // dialog and the fragment manager can be touched.
        subscription = Network.getUserApi().changepwd(RequestUtil.updatePassword(mainGroup, oldPassword, newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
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
                        // The dialog is cancelled in onNext, onError and onCompleted alike, so it
                        // closes on success, on a server error code and on a network failure.
                        cancelProgressDialog();
                        // Only code 200 counts as success; any other code shows the server's own
                        // message and leaves the fields as typed for another try.
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToast(mainGroup, getResources().getString(R.string.update_success));
                            // Pops the back stack at once, returning to the previous screen.
                            getFragmentManager().popBackStackImmediate();
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
