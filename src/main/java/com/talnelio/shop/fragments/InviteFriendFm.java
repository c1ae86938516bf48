/*
 * Shows the invite-friends web page for the current user and answers actions the page sends
 * through a JavaScript bridge. setData() builds the page address from the INVITE_FRIEND config
 * entry plus a u parameter holding the user id, using "0" when no user is cached, and keeps that
 * id for share(). The page calls resultActionCode. Users with no stored login data are sent to
 * LoginActivity, code "1" opens the privacy page in WebviewPopFm, and other codes go to share(),
 * which picks a channel or copies the invitation link.
 */
package com.talnelio.shop.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.ShareModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.platform.share.OnShareListener;
import com.talnelio.shop.platform.share.ShareApi;

public class InviteFriendFm extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;

    private HWebView customHwv;

    private String url;

    private String uId;


    @Override
    protected int initLayoutId() {
        return R.layout.invite_friend;
    }

    @Override
    protected void initView(View rootView) {
        titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        customHwv = (HWebView) rootView.findViewById(R.id.custom_hwv);
        // The page reaches HandlerHTML under the name androidWWF; only methods annotated with
        // @JavascriptInterface can be called from script.
        customHwv.getWebView().addJavascriptInterface(new HandlerHTML(), "androidWWF");
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        titleTv.setText(getString(R.string.invite_friend));
        URLData urlData = UrlConfigManager.findURL(mainGroup, "INVITE_FRIEND");
        // The inviter is named by the public user id (the invitation code), never by the session's
        // access_token, since the link is shared with third parties.
        UserModel user = CacheUtils.getUserModel();
        uId = user != null ? user.getuId() : "0";
        // Appends with "&", so the u parameter follows whatever query the configured address
        // already ends with.
        url = urlData.getUrl() + "&u=" + uId;
        customHwv.getWebView().loadUrl(url);
    }

    /**
     * @param obj 参数
     */
    @Override
    public void setData(Object... obj) {
        super.setData(obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // Opens ShareFm with the same four channel names that share() assigns.
                mainGroup.addFragment(new ShareFm(), "0", "0", new String[]{"WECHAT", "WECHATMONENTS", "SINA", "COPYLINK"}, null);
                break;
            default:
                break;
        }
    }

    final class HandlerHTML {//ActionCode 0:分享 1:隐私条款
        @JavascriptInterface
        public void resultActionCode(final String type) {
            // WebView bridge methods are invoked off the UI thread, so fragment and view work is
            // posted to the main thread.
            mainGroup.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or missing user_data_info preference is treated as not logged in.
                    if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                        //没有登录，先去登录
                        startActivity(new Intent(mainGroup, LoginActivity.class));
                    } else {
                        if ("1".equals(type)) {
                            URLData urlData = UrlConfigManager.findURL(mainGroup, "INVITE_FRIEND_PRIVACY");
                            mainGroup.addFragment(new WebviewPopFm(), mainGroup.getString(R.string.invite_friend), urlData.getUrl());
                        } else {
                            share(type);
                        }
                    }
                }
            });
        }
    }

    private void share(String type) {
        ShareModel shareModel = new ShareModel();

        // The same invitation link with the u id serves as the download link, the H5 page and the
        // clipboard text, so uId from setData() must be set before share runs.
        shareModel.setAppDownloadLink("http://shop.example/help/inviteyou.html?u=" + uId);
        shareModel.setMicroBlogSinaContent(getString(R.string.share_if_content));
        shareModel.setMomentsContent(getString(R.string.share_if_content));
        shareModel.setShareH5Page("http://shop.example/help/inviteyou.html?u=" + uId);
        shareModel.setShareImageUrl(getString(R.string.share_image));
        shareModel.setShareTitle(getString(R.string.share_if_title));
        shareModel.setWechatFriendContent(getString(R.string.share_if_content));

        // Codes "2", "3" and "4" choose the channel name and icon, and "5" copies the link to the
        // clipboard and returns without sharing. Any other code reaches ShareApi with no channel
        // name set.
        if ("2".equals(type)) {
            shareModel.setName("WECHAT");
            shareModel.setResourceId(R.mipmap.share_wechat_icon);
        } else if ("3".equals(type)) {
            shareModel.setName("WECHATMONENTS");
            shareModel.setResourceId(R.mipmap.share_wechat_m_icon);
        } else if ("4".equals(type)) {
            shareModel.setName("SINA");
            shareModel.setResourceId(R.mipmap.share_sina_icon);
        } else if ("5".equals(type)) {
            ClipboardManager cm = (ClipboardManager) mainGroup.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText("http://shop.example/help/inviteyou.html?u=" + uId);
            ToastUtils.showToast(mainGroup, getString(R.string.copy_success));
            return;
        }

        ShareApi shareApi = new ShareApi(mainGroup, this, shareModel);
        shareApi.setOnShareListener(new OnShareListener() {
            @Override
            public void onSharing() {
                // When sharing begins, the ShareFm panel is removed from the back stack.
                AppFragmentManager.getAppManager().popBackStackFragment(ShareFm.class);
            }

            @Override
            public void onComplete() {
                ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_success));
            }

            @Override
            public void onError() {
                ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_error));
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_cancel));
            }
        });
        shareApi.share();
    }
}
