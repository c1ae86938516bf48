/*
 * Shares the content of a ShareModel to WeChat friends, WeChat Moments, Sina Weibo or Facebook
 * through ShareSDK. share() picks the platform from the model's name, fills that platform's
 * ShareParams from the model and starts the share with this object as the SDK listener. The SDK's
 * onComplete, onError and onCancel callbacks post a Message through UIHandler, and handleMessage
 * turns each one into the matching OnShareListener call. The SDK is initialized in the
 * constructor, so it is ready before share() asks for a platform.
 */
package com.talnelio.shop.platform.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvetix.util.CommonUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.mob.tools.utils.UIHandler;
import com.talnelio.shop.R;
import com.talnelio.shop.models.ShareModel;

import java.util.HashMap;

public class ShareApi implements PlatformActionListener, Handler.Callback {
    private static final String TAG = "SHAREFM";
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_ERROR = 2;
    private static final int SHARE_CANCEL = 3;
    private String shareType;
    private String shareDataId;
    private String[] sharePlatform;
    private Fragment fragment;
    private OnShareListener shareListener;
    private SinaWeibo.ShareParams sinaSp;
    private Platform sina;
    private Wechat.ShareParams wechatSp;
    private Facebook.ShareParams facebookSp;
    private WechatMoments.ShareParams wechatMonentsSp;
    private Context mainGroup;
    private ShareModel shareModel;

    public ShareApi(Context mainGroup, Fragment fragment, ShareModel shareModel) {
        // Initializes ShareSDK for this instance so the getPlatform calls in share() have an
        // initialized SDK.
        ShareSDK.initSDK(mainGroup);
        this.mainGroup = mainGroup;
        this.shareModel = shareModel;
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Expects at least three arguments, the third a String[]; fewer throw
     * ArrayIndexOutOfBoundsException, a null first or second argument throws NullPointerException,
     * and a different third type throws ClassCastException.
     */
    public void setData(Object... objects) {
        shareType = objects[0].toString();
        shareDataId = objects[1].toString();
        sharePlatform = (String[]) objects[2];
    }

    public void share() {

        // A missing model is reported as an error through the same UIHandler path as SDK failures,
        // not by calling the listener directly.
        if(this.shareModel==null){
            Message msg = new Message();
            msg.what = SHARE_ERROR;
            UIHandler.sendMessage(msg, this);
            return;
        }
        // Matching is on exact uppercase names; any other name shares nothing and no listener
        // method fires, and a null name throws NullPointerException from the string switch.
        switch (this.shareModel.getName()){
            case "WECHAT":
                /* 准备分享微信好友 */
                if (null != shareListener) {
                    // onSharing fires before the install check, so when the app is missing the
                    // user sees a toast and the listener gets no completion, cancel or error call
                    // afterwards.
                    shareListener.onSharing();
                }
                if(!CommonUtils.installed(mainGroup, "com.tencent.mm")) {
                    ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_wechat_msg));
                    return;
                }
                wechatSp = new Wechat.ShareParams();
                wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatSp.setTitle(shareModel.getShareTitle());
                wechatSp.setText(shareModel.getWechatFriendContent());
                // A non-empty image URL gets a fixed image-processing suffix appended and is sent
                // as a URL; otherwise the launcher icon is decoded and sent as image data. Each
                // branch below follows the same pattern.
                if(!StringUtils.isEmpty(shareModel.getShareImageUrl()))
                    wechatSp.setImageUrl(shareModel.getShareImageUrl()+ "?imageMogr/thumbnail/250x/size-limit/31k!");
                else
                    wechatSp.setImageData(BitmapFactory.decodeResource(mainGroup.getResources(), R.mipmap.ic_launcher));
                wechatSp.setUrl(shareModel.getShareH5Page());
                Platform wechatP = ShareSDK.getPlatform (Wechat.NAME);
                wechatP.setPlatformActionListener(this);
                wechatP.share(wechatSp);
                break;
            case "WECHATMONENTS":
                /* 准备分享微信朋友圈 */
                if (null != shareListener) {
                    shareListener.onSharing();
                }
                // Unlike the friends branch, Moments skips the install check, puts its content in
                // the title and sets no text.
                wechatMonentsSp = new WechatMoments.ShareParams();
                wechatMonentsSp.setShareType(Platform.SHARE_WEBPAGE);
                wechatMonentsSp.setTitle(shareModel.getMomentsContent());
                if(!StringUtils.isEmpty(shareModel.getShareImageUrl()))
                    wechatMonentsSp.setImageUrl(shareModel.getShareImageUrl()+ "?imageMogr/thumbnail/250x/size-limit/31k!");
                else
                    wechatMonentsSp.setImageData(BitmapFactory.decodeResource(mainGroup.getResources(), R.mipmap.ic_launcher));
                wechatMonentsSp.setUrl(shareModel.getShareH5Page());
                Platform weiXin = ShareSDK.getPlatform(WechatMoments.NAME);
                weiXin.setPlatformActionListener(this);
                weiXin.share(wechatMonentsSp);
                break;
            case "SINA":
                /* 准备分享微博 */
                if (null != shareListener) {
                    shareListener.onSharing();
                }
                if(!CommonUtils.installed(mainGroup, "com.sina.weibo")) {
                    ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_sina_msg));
                    return;
                }
                // Unlike the other platforms, which use locals, Weibo is kept in a field; its
                // share gets text and an image but no page URL.
                sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaSp = new SinaWeibo.ShareParams();
                sinaSp.setText(shareModel.getMicroBlogSinaContent());
                if(!StringUtils.isEmpty(shareModel.getShareImageUrl()))
                    sinaSp.setImageUrl(shareModel.getShareImageUrl()+ "?imageMogr/thumbnail/250x/size-limit/31k!");
                else
                    sinaSp.setImageData(BitmapFactory.decodeResource(mainGroup.getResources(), R.mipmap.ic_launcher));
                sina.setPlatformActionListener(this);
                sina.share(sinaSp);
                break;
            case "FACEBOOK":
                /* 准备分享facebook */
                if (null != shareListener) {
                    shareListener.onSharing();
                }
                if(!CommonUtils.installed(mainGroup, "com.facebook.katana")) {
                    ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.share_facebook_msg));
                    return;
                }
                facebookSp = new Facebook.ShareParams();
                facebookSp.setText(shareModel.getFacebookContent());
                // Facebook appends a different image suffix from the other three branches.
                if(!TextUtils.isEmpty(shareModel.getShareImageUrl()))
                    facebookSp.setImageUrl(shareModel.getShareImageUrl()+ "?imageMogr/thumbnail/1000x/size-limit/200k!");
                else
                    facebookSp.setImageData(BitmapFactory.decodeResource(mainGroup.getResources(), R.mipmap.ic_launcher));
                Platform faceBook = ShareSDK.getPlatform(Facebook.NAME);
                faceBook.setPlatformActionListener(this);
                faceBook.share(facebookSp);
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The SDK result is not passed on; only success is signalled, and handleMessage delivers
        // it as onComplete.
        Message msg = new Message();
        msg.what = SHARE_SUCCESS;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = SHARE_ERROR;
        // Removes the platform's stored authorization before reporting, so the next share on that
        // platform starts without it.
        platform.removeAccount();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = SHARE_CANCEL;
        // A cancel also clears the platform's authorization, as an error does.
        platform.removeAccount();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Calls the listener for each code posted by share() or the SDK callbacks; unknown codes
        // are ignored, and without a listener every code is a no-op.
        switch (msg.what) {
            case SHARE_SUCCESS:
                if (null != shareListener) {
                    shareListener.onComplete();
                }
                break;
            case SHARE_ERROR:
                if (null != shareListener) {
                    shareListener.onError();
                }
                break;
            case SHARE_CANCEL:
                if (null != shareListener) {
                    shareListener.onCancel();
                }
                break;
        }
        return false;
    }
}
