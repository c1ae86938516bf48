/*
 * Share sheet that lists sharing platforms in a grid and sends a ShareModel to the chosen one.
 * setData(Object...) must supply the type, id, platform names and share content before initView
 * runs, because initView sizes the grid by the platform count. The no-argument setData starts
 * ShareSDK, adds one ShareModel per platform name to the adapter's list, sets the grid height and
 * fills default content when none was passed. share() takes a platform item and either copies the
 * page link or hands the content to ShareApi. ShareApi's listener pops this fragment and shows a
 * toast for completion, error or cancel; onDestroy stops ShareSDK.
 */
package com.talnelio.shop.fragments;

import android.content.ClipboardManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ShareAdapter;
import com.talnelio.shop.models.ShareModel;
import com.talnelio.shop.platform.share.OnShareListener;
import com.talnelio.shop.platform.share.ShareApi;

import java.util.ArrayList;
import java.util.List;

public class ShareFm extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SHAREFM";

    private String shareType;

    private String shareDataId;
    /**
     * Platform names from datas[2]; their count sets both the grid's column count and the row
     * count used for the height.
     */
    private String[] sharePlatform;

    private RelativeLayout shareRl;
    private RelativeLayout shareDialogRl;
    private SimpleDraweeView shareSdv;
    private EditText shareEt;
    private Button shareComfirm;
    private ShareAdapter adapter;
    /**
     * Filled in setData with one entry per platform name, then passed to the adapter's constructor
     * and to adapter.setData.
     */
    private List<ShareModel> dataList = new ArrayList<ShareModel>();
    private SuperRecyclerView superRv;



    public ShareFm() {
    }

    @Override
    protected int initLayoutId() {
        return R.layout.share;
    }

    @Override
    public void initView(View view) {
        shareRl = (RelativeLayout) view.findViewById(R.id.share_rl);
        shareDialogRl = (RelativeLayout) view.findViewById(R.id.share_dialog_rl);


        shareSdv = (SimpleDraweeView) view.findViewById(R.id.share_sdv);
        shareEt = (EditText) view.findViewById(R.id.share_et);

        shareDialogRl.setVisibility(View.GONE);

        superRv = (SuperRecyclerView) view.findViewById(R.id.share_srv);

        // One column per platform puts every platform in a single row; a zero-length array would
        // give a span count below 1, which GridLayoutManager rejects.
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, sharePlatform.length));
        adapter = new ShareAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);

    }

    @Override
    public void initEvent(View view) {
        view.findViewById(R.id.share_ok).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        view.findViewById(R.id.share_cancel_rl).setOnClickListener(this);
    }

    @Override
    public void setData() {
        ShareSDK.initSDK(mainGroup);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        int len = sharePlatform.length;
        if (sharePlatform != null) {
            for (int i = 0; i < len; i++) {
                // Each platform name becomes a ShareModel with only its name set.
                ShareModel shareModel = new ShareModel();
                shareModel.setName(sharePlatform[i]);
                dataList.add(shareModel);
            }
        }


        // Rows are size/len plus size%len, and each row is 68dp converted to px; with 4 platforms
        // the list has 4 items, giving 4/4 + 4%4 = 1 row.
        int viewHeight = CommonUtils.dip2px(mainGroup, 68f) * (dataList.size() / len + dataList.size() % len);

        superRv.getLayoutParams().height = viewHeight;
        adapter.setData(dataList);


        // Fallback content when the caller passed null in datas[3]: a default link and page, an
        // image, a title and the same share text for each platform.
        if (shareModel == null) {
            shareModel = new ShareModel();
            shareModel.setAppDownloadLink("http://app.shop.example");
            shareModel.setMicroBlogSinaContent(getString(R.string.share_content));
            shareModel.setMomentsContent(getString(R.string.share_content));
            shareModel.setShareH5Page("http://app.shop.example");
            shareModel.setShareImageUrl(getString(R.string.share_image));
            shareModel.setShareTitle(getString(R.string.share_title));
            shareModel.setWechatFriendContent(getString(R.string.share_content));
        }
    }

    @Override
    public void setData(Object... datas) {
        super.setData(datas);
        shareType = datas[0].toString();
        shareDataId = datas[1].toString();
        sharePlatform = (String[]) datas[2];

        // May be null; the no-argument setData then builds the default content.
        shareModel = (ShareModel) datas[3];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancel_rl:
                // The outer area and the cancel button both close the sheet.
                mainGroup.getSupportFragmentManager().popBackStack();
                break;
            case R.id.share_cancel:
                mainGroup.getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    private ShareModel shareModel;

    /**
     * Does nothing if either model is null. Otherwise the chosen platform's name and resource id
     * are copied onto the shared content model, so content and target travel together to ShareApi.
     */
    public void share(ShareModel model) {
        if (model == null || shareModel == null)
            return;

        // COPYLINK is handled here: the page link goes to the clipboard and the sheet closes
        // without ShareApi.
        if (model.getName().equals("COPYLINK")) {
            ClipboardManager cm = (ClipboardManager) mainGroup.getSystemService(mainGroup.CLIPBOARD_SERVICE);
            cm.setText(shareModel.getShareH5Page());
            ToastUtils.showToast(mainGroup, getString(R.string.copy_success));
            getFragmentManager().popBackStackImmediate();
            return;
        }

        if (model.getName().equals("SINA")) {
            // For SINA the post text becomes the title followed directly by the page link; for
            // example, title "Sale" and page "p" give "Salep".
            shareModel.setMicroBlogSinaContent(shareModel.getShareTitle() + shareModel.getShareH5Page());
        }

        // For share type "1", the platform name is also passed to the activity detail page if that
        // page is on the stack.
        if (shareModel != null && "1".equals(shareModel.getShareType())) {
            ActivityDetailFm activityDetailFm = (ActivityDetailFm) AppFragmentManager.getAppManager().getStrackFragment(ActivityDetailFm.class);
            if (activityDetailFm != null) {
                activityDetailFm.addforward(model.getName());
            }
        }

        shareModel.setName(model.getName());
        shareModel.setResourceId(model.getResourceId());
        ShareApi shareApi = new ShareApi(mainGroup, this, shareModel);

        shareApi.setOnShareListener(new OnShareListener() {
            @Override
            public void onSharing() {
                // The sheet is popped once sharing starts, so the later toasts read strings
                // through mainGroup rather than this fragment, which may already be gone.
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

    @Override
    public void onPause() {
        // Closes any progress dialog when the fragment leaves the foreground.
        cancelProgressDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with ShareSDK.initSDK in setData.
        ShareSDK.stopSDK(mainGroup);
        super.onDestroy();
    }
}
