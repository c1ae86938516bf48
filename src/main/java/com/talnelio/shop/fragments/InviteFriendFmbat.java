/*
 * Shows the invite-friend page in a web view above a grid of share platforms, and shares through
 * ShareApi. The caller must pass its arguments through setData(Object...) before the view is
 * built, because initView sizes the grid by the platform array's length and the no-argument
 * setData() adds one item per platform. setData() also builds the url the page loads. When no
 * ShareModel was passed in, it builds a default one that shares that url. share(model) copies the
 * picked platform's name and resource id onto that ShareModel and starts the share.
 */
package com.talnelio.shop.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.ToastUtils;
import com.melvetix.view.HWebView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ShareAdapter;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.ShareModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.platform.share.OnShareListener;
import com.talnelio.shop.platform.share.ShareApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 **/
@Deprecated
public class InviteFriendFmbat extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SHAREFM";
    private TextView titleTv;

    private RelativeLayout shareRl;
    private RelativeLayout shareDialogRl;
    private SimpleDraweeView shareSdv;
    private EditText shareEt;
    private Button shareComfirm;
    private SuperRecyclerView superRv;
    private HWebView customHwv;

    /**
     * One ShareModel per platform, each holding only the platform name; this is the list the
     * adapter shows.
     */
    private List<ShareModel> dataList = new ArrayList<ShareModel>();

    private ShareAdapter adapter;

    /**
     * Platform names from objects[2]; the array's length is both the grid's column count and the
     * divisor in the height sum in setData().
     */
    private String[] sharePlatform;

    /**
     * The invite link with the user id appended; it is the page loaded and, for a default
     * ShareModel, both the download link and the H5 page shared.
     */
    private String url;


    /**
     * What gets shared: the caller's objects[3], or a default built in setData() when that was
     * null. share() overwrites its name and resource id on every call.
     */
    private ShareModel shareModel;

    private String shareType;
    private String shareDataId;

    @Override
    protected int initLayoutId() {
        return R.layout.invite_friend;
    }

    @Override
    protected void initView(View v) {
        customHwv = (HWebView) v.findViewById(R.id.custom_hwv);
        shareRl = (RelativeLayout) v.findViewById(R.id.share_rl);
        shareDialogRl = (RelativeLayout) v.findViewById(R.id.share_dialog_rl);
        shareSdv = (SimpleDraweeView) v.findViewById(R.id.share_sdv);
        shareEt = (EditText) v.findViewById(R.id.share_et);

        shareDialogRl.setVisibility(View.GONE);
        superRv = (SuperRecyclerView) v.findViewById(R.id.share_srv);

        // One column per platform, so sharePlatform must already be set by setData(Object...)
        // here; a null array throws.
        superRv.setLayoutManager(new GridLayoutManager(mainGroup,sharePlatform.length));
        adapter = new ShareAdapter(mainGroup,this,dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View v) {
        v.findViewById(R.id.share_ok).setOnClickListener(this);
        v.findViewById(R.id.share_cancel).setOnClickListener(this);
        v.findViewById(R.id.share_cancel_rl).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        URLData urlData = UrlConfigManager.findURL(mainGroup, "INVITE_FRIEND");
        // The user's public id (the invitation code), never the session's access_token, is
        // appended as the u parameter, since this url is shared. When nobody is logged in, "0" is
        // sent instead.
        UserModel user = CacheUtils.getUserModel();
        url = urlData.getUrl() + "&u=" + (user != null ? user.getuId() : "0");
        customHwv.getWebView().loadUrl(url);
        // Initialises ShareSDK for this screen; onDestroy stops it again.
        ShareSDK.initSDK(mainGroup);

        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
        // the keyboard does open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        int len =  sharePlatform.length;
        if(sharePlatform != null) {
            for( int i=0; i<len; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.setName(sharePlatform[i]);
                dataList.add(shareModel);
            }
        }

        // The height is 68dp per row, with rows counted as size / len + size % len. Example: 4
        // platforms and len 4 give 4 / 4 + 0 = 1 row, so the height is 68dp converted to pixels.
        int viewHeight = CommonUtils.dip2px(mainGroup,68)*(dataList.size()/len + dataList.size()%len);
        superRv.getLayoutParams().height = viewHeight;
        adapter.setData(dataList);

        // A default is filled only when the caller passed no ShareModel; its texts come from
        // string resources and both link fields use url.
        if(shareModel == null) {
            shareModel = new ShareModel();
            shareModel.setAppDownloadLink(url);
            shareModel.setMicroBlogSinaContent(getString(R.string.share_content));
            shareModel.setMomentsContent(getString(R.string.share_content));
            shareModel.setShareH5Page(url);
            shareModel.setShareImageUrl(getString(R.string.share_image));
            shareModel.setShareTitle(getString(R.string.share_title));
            shareModel.setWechatFriendContent(getString(R.string.share_content));
        }

    }


    /**
     * The arguments are, in order: type, data id, platform names (String[]) and ShareModel. The
     * first two go through toString, so a null there throws, and the casts throw
     * ClassCastException on a wrong type.
     */
    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        shareType = objects[0].toString();
        shareDataId = objects[1].toString();
        sharePlatform = (String[])objects[2];
        shareModel = (ShareModel) objects[3];
    }


    /**
     * Both cancel ids close this screen by popping the activity's back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancel:
            case R.id.share_cancel_rl:
                mainGroup.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Does nothing unless both the picked model and shareModel are non-null. The listener only
     * reports progress: when sharing starts it removes ShareFm from the app's fragment stack, and
     * the outcome shows a success, error or cancel toast.
     */
    public void share(final ShareModel model ) {
        if(model != null && shareModel != null ) {
            shareModel.setName(model.getName());
            shareModel.setResourceId(model.getResourceId());
            ShareApi shareApi = new ShareApi(mainGroup, this, shareModel);
            shareApi.setOnShareListener(new OnShareListener() {
                @Override
                public void onSharing() {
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


    @Override
    public void onPause() {
        // Closes any progress dialog still showing, so it does not outlive the visible fragment.
        cancelProgressDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the initSDK call in setData(); the SDK stops before the base onDestroy runs.
        ShareSDK.stopSDK(mainGroup);
        super.onDestroy();
    }
}
