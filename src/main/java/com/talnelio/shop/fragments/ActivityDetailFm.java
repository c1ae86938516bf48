/*
 * Shows an activity's detail page in a WebView and acts on commands the page sends through a
 * JavaScript bridge named "androidWWF". Each command is moved to the UI thread. Without stored
 * user info it opens LoginActivity; otherwise codes "1" to "5" run favorite, praise, the comment
 * list, sharing or the sign-up fragment. Successful favorite, praise and forward requests call the
 * page's addCount with 1, 2 and 4, and the comment fragment triggers addCount(3) through addEval.
 * The ActivityModel comes from setData(Object...) and is kept across recreation through the
 * instance state.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.AddLengthFilterUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.ActivitySignUpResultModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ShareModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 活动详情
 */
public class ActivityDetailFm extends BaseFragment implements View.OnClickListener {
    private HWebView hWebView;
    private ActivityModel activityModel;
    /**
     * Built on the first preSignUp call and reused afterwards, together with the two input fields
     * bound from it.
     */
    private MaterialDialog signUpDialog;
    private EditText nickNameEt, mobileEt;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.activity_detail));
        hWebView = (HWebView) view.findViewById(R.id.h_webview);
        // Page scripts reach HandlerHTML as androidWWF.resultActionCode(type).
        hWebView.getWebView().addJavascriptInterface(new HandlerHTML(), "androidWWF");
    }

    @Override
    public void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        // Nothing is loaded when no model was passed in.
        if (activityModel != null) {
            // Stored user info counts as logged in. In that case the access token is appended as a
            // "u" parameter. Example: href "...?id=7" becomes "...?id=7&u=<token>".
            if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                hWebView.getWebView().loadUrl(activityModel.getHref());
            } else {
                hWebView.getWebView().loadUrl(activityModel.getHref() + "&u=" + PreferencesUtils.getString(mainGroup, "access_token", ""));
            }
        }
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        activityModel = (ActivityModel) objects[0];
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so any click is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Marks the activity as a favorite. The progress dialog is closed in onCompleted or onError,
     * not in onNext.
     */
    private void favorite() {
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getActivityApi().activityFavorite(RequestUtil.getActivityDetailAction(mainGroup, activityModel.getaId()))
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
                    public void onNext(BaseModel model) {
                        if (model.getCode() == 200) {
                            // Asks the page script to raise its counter. Argument 1 matches the
                            // favorite command code "1".
                            hWebView.getWebView().loadUrl("javascript:addCount(1)");
                        } else {
                            ToastUtils.showToast(mainGroup, model.getMessage());
                        }
                    }
                });
    }

    final class HandlerHTML {

        @JavascriptInterface
        public void resultActionCode(final String type) {
            mainGroup.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The login check runs before any command code is examined, so every code
                    // leads to LoginActivity when no user info is stored.
                    if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                        startActivity(new Intent(mainGroup, LoginActivity.class));
                    } else {
                        if ("1".equals(type)) {
                            favorite();
                        } else if ("2".equals(type)) {
                            praise();
                        } else if ("3".equals(type)) {
                            // The comment fragment receives the same ActivityModel as its first
                            // setData argument.
                            mainGroup.addFragment(new ActivityCommentlFm(), activityModel);
                        } else if ("4".equals(type)) {
                            // Share link and H5 page are the configured URL with the activity id
                            // appended. Example: URL "U" and id "42" give "U42".
                            URLData urlData = UrlConfigManager.findURL(mainGroup, "ACTIVITY_DETAIL_SHARE");
                            ShareModel shareModel = new ShareModel();
                            shareModel.setAppDownloadLink(urlData.getUrl() + activityModel.getaId());
                            shareModel.setMicroBlogSinaContent(activityModel.getTitle());
                            shareModel.setMomentsContent(activityModel.getTitle());
                            shareModel.setShareH5Page(urlData.getUrl() + activityModel.getaId());
                            shareModel.setShareImageUrl(activityModel.getListImgUrl());
                            shareModel.setShareTitle(activityModel.getTitle());
                            shareModel.setWechatFriendContent(activityModel.getSubTitle());
                            shareModel.setShareType("1");
                            // ShareFm receives two "0" arguments, a list of channel names and the
                            // filled ShareModel.
                            mainGroup.addFragment(new ShareFm(), "0", "0", new String[]{"WECHAT", "WECHATMONENTS", "SINA", "COPYLINK"}, shareModel);
                        } else if ("5".equals(type)) {
                            mainGroup.addFragment(new ActivitySignFm(), activityModel);
                        }
                    }
                }
            });
        }
    }

    /**
     * When a saved state exists, the model is read back and the page is reloaded with the same
     * login rule as setData(). This happens before the superclass call.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {//activity被回收时
        if (savedInstanceState != null) {
            activityModel = savedInstanceState.getParcelable("activityModel");
            if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                hWebView.getWebView().loadUrl(activityModel.getHref());
            } else {
                hWebView.getWebView().loadUrl(activityModel.getHref() + "&u=" + PreferencesUtils.getString(mainGroup, "access_token", ""));
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {//activity被回收时
        super.onSaveInstanceState(outState);
        // Saves the model under the key that onViewStateRestored reads.
        outState.putParcelable("activityModel", activityModel);
    }

    /**
     * Records a like. On success the page counter is raised with code 2.
     */
    private void praise() {
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getActivityApi().activityPraise(RequestUtil.getActivityDetailAction(mainGroup, activityModel.getaId()))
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
                    public void onNext(BaseModel model) {
                        if (model.getCode() == 200) {
                            hWebView.getWebView().loadUrl("javascript:addCount(2)");
                        } else {
                            ToastUtils.showToast(mainGroup, model.getMessage());
                        }
                    }
                });
    }

    /**
     * Public so the comment fragment can call it. The null checks cover the case where this
     * fragment's view has not been created.
     */
    public void addEval() {
        if (hWebView != null && hWebView.getWebView() != null) {
            hWebView.getWebView().loadUrl("javascript:addCount(3)");
        }
    }

    /**
     * Records a share from the given source. There is no progress dialog, and errors are ignored.
     */
    public void addforward(String source) {
        unsubscribe();
        subscription = Network.getActivityApi().addforward(RequestUtil.addforward(mainGroup, activityModel.getaId(), source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        if (model.getCode() == 200) {
                            // The response may arrive after the fragment is detached, so
                            // attachment and the WebView are checked before calling the page
                            // script.
                            if (getActivity() != null && isAdded() && hWebView != null && hWebView.getWebView() != null) {
                                hWebView.getWebView().loadUrl("javascript:addCount(4)");
                            }
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 活动报名弹窗
     */
    private void preSignUp() {
        // The first call builds the dialog, shows it, binds both fields and wires the sign-up
        // button. Later calls just show the same dialog again.
        if (signUpDialog == null) {
            signUpDialog = new MaterialDialog.Builder(mainGroup)
                    .customView(R.layout.activity_sign_up, true)
                    .build();
            signUpDialog.show();
            nickNameEt = (EditText) signUpDialog.findViewById(R.id.nickname_et);
            mobileEt = (EditText) signUpDialog.findViewById(R.id.mobile_et);
            signUpDialog.findViewById(R.id.action_sign_up_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//报名
                    signUp();
                }
            });
        }
        signUpDialog.show();
    }

    /**
     * 报名
     */
    private void signUp() {
        // Checks run in order: mobile empty, mobile format, nickname empty, nickname length. The
        // first failure shows a message and returns, leaving the dialog open.
        String mobile = mobileEt.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_is_null));
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.mobile_reg_fail));
            return;
        }
        String nickName = nickNameEt.getText().toString();
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.nickname_is_null));
            return;
        }
        // The count from AddLengthFilterUtils.getCharacterNum must be at least 4. Example: a count
        // of 3 is rejected.
        if (AddLengthFilterUtils.getCharacterNum(nickName) < 4) {//昵称长度不能小于4
            ToastUtils.showToast(mainGroup, getResources().getString(R.string.nickname_reg_fail));
            return;
        }
        // The dialog closes only after every check passes.
        signUpDialog.dismiss();
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getActivityApi().activityRegister(RequestUtil.getActivitySignUp(mainGroup, activityModel.getaId(), nickName, mobile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ActivitySignUpResultModel>>() {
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
                    public void onNext(BaseModel<ActivitySignUpResultModel> model) {
                        // Both branches show the server's message, so success and failure look
                        // alike to the user.
                        if (model.getCode() == 200) {
                            ToastUtils.showToast(mainGroup, model.getMessage());
                        } else {
                            ToastUtils.showToast(mainGroup, model.getMessage());
                        }
                    }
                });
    }
}
