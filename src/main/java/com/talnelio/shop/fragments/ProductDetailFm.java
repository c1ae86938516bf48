/*
 * Shows one product's page in a web view and runs the actions around it: sharing, customer chat,
 * favoriting, and opening the spec screen for the cart or buy-now buttons. The product comes in
 * through setData(Object...), and the no-argument setData does nothing until a product has been
 * stored there; once one is, it sets the favorite icon and loads the product's href. onClick
 * checks a login preference before every action except sharing. favorite and delFavorite send
 * their request on an IO thread, then update the shared productModel flag and the icon on the main
 * thread when the server answers 200.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.melvetix.view.HWebView;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.ShareModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailFm extends BaseFragment implements View.OnClickListener {
    private HWebView hWebView;
    /**
     * The product on screen, stored by setData(Object...) and read by every action. favorite and
     * delFavorite change its favorite flag in place, so any other holder of the same object sees
     * the new value.
     */
    private ProductModel productModel;
    /**
     * Only the background of this image shows the favorite state on screen. setData, favorite and
     * delFavorite switch it between the selected icon and the plain icon.
     */
    private ImageView favoriteIv;

    @Override
    protected int initLayoutId() {
        return R.layout.product_detail;
    }

    @Override
    public void initView(View rootView) {
        TextView title_tv = (TextView) rootView.findViewById(R.id.title_tv);
        setText(title_tv, getResources().getString(R.string.product_detail));
        hWebView = (HWebView) rootView.findViewById(R.id.h_webview);
        // Makes HandlerHTML reachable from page script under the name androidWWF. setData's
        // loadUrl also uses hWebView, so this lookup has to have run before the page is loaded.
        hWebView.getWebView().addJavascriptInterface(
                new HandlerHTML(), "androidWWF");
        favoriteIv = (ImageView) rootView.findViewById(R.id.favorite_iv);
    }

    @Override
    public void initEvent(View rootView) {
        // Back uses BaseFragment's shared onClickListenerBack; every other button here is routed
        // to onClick by its view id.
        rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        rootView.findViewById(R.id.server_ll).setOnClickListener(this);
        rootView.findViewById(R.id.favorite_ll).setOnClickListener(this);
        rootView.findViewById(R.id.add_shop_car_tv).setOnClickListener(this);
        rootView.findViewById(R.id.shop_now_tv).setOnClickListener(this);
        rootView.findViewById(R.id.common_menu).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Without a product, no URL is loaded and the favorite icon keeps whatever the layout gave
        // it.
        if (productModel != null) {
            if (productModel != null && productModel.isFavorite()) {
                favoriteIv.setBackgroundResource(R.mipmap.product_favorite_sel);
            } else {
                favoriteIv.setBackgroundResource(R.mipmap.product_favorite);
            }
            // The detail content is rendered by the web page at the product's href, not by native
            // views.
            hWebView.getWebView().loadUrl(productModel.getHref());
        }
    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Only the first argument is read, and it must be a ProductModel or the cast throws. An
        // empty array throws on the index.
        productModel = (ProductModel) data[0];
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_menu:
                // The share link is the configured PRODUCT_DETAIL_SHARE URL with the product id
                // appended. For example, a URL ending in "?id=" with pId "42" gives "...?id=42".
                // The same string is used for both the download link and the H5 page.
                URLData shareDetail = UrlConfigManager.findURL(mainGroup, "PRODUCT_DETAIL_SHARE");
                ShareModel shareModel = new ShareModel();
                shareModel.setAppDownloadLink(shareDetail.getUrl() + productModel.getpId());
                shareModel.setMicroBlogSinaContent(productModel.getName());
                shareModel.setMomentsContent(productModel.getName());
                shareModel.setShareH5Page(shareDetail.getUrl() + productModel.getpId());
                shareModel.setShareImageUrl(productModel.getImgUrl());
                shareModel.setShareTitle(productModel.getName());
                shareModel.setWechatFriendContent(productModel.getTag());
                shareModel.setShareType("2");
                mainGroup.addFragment(new ShareFm(), "0", "0", new String[]{"WECHAT", "WECHATMONENTS", "SINA", "COPYLINK"}, shareModel);
                break;
            case R.id.server_ll:
                //客服
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // The chat intent built by MQIntentBuilder carries the access_token preference
                    // as its customized id, with the product name as the text to pre-send.
                    Intent intent = new MQIntentBuilder(mainGroup).setCustomizedId(PreferencesUtils.getString(mainGroup, "access_token", "")).setPreSendTextMessage(productModel.getName()).build();
                    startActivity(intent);
                }
                break;
            case R.id.favorite_ll:
                //收藏
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // The current flag chooses the call: a favorited product is removed and any
                    // other is added. The flag changes only when the server replies 200, so a
                    // failed call leaves both the flag and the icon as they were.
                    if (productModel != null && productModel.isFavorite())
                        delFavorite();
                    else
                        favorite();
                }
                break;
            case R.id.add_shop_car_tv:
                //add to cart
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // The cart and buy-now buttons open ProductSpecFm with the same product
                    // argument. A null product opens nothing.
                    if (productModel != null)
                        mainGroup.addFragment(new ProductSpecFm(), productModel);
                }
                break;
            case R.id.shop_now_tv:
                //shop now
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    if (productModel != null)
                        mainGroup.addFragment(new ProductSpecFm(), productModel);
                }

                break;
        }
    }

    private void redeemTip() {
        String tip = this.mainGroup.getString(R.string.redeem_tip);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.mainGroup)
                .title(R.string.title_tip)
                .content(tip);

        builder.show();
    }

    final class HandlerHTML {
        @JavascriptInterface
        public void resultActionCode(String actionCode) {
            // Script calls arrive on a web view thread, not the UI thread, so the work is posted
            // to the UI thread before it reads preferences or starts an activity. The actionCode
            // argument is not used: a call while logged out opens login, and a call while logged
            // in does nothing.
            mainGroup.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    //重定向
                    if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                        startActivity(new Intent(mainGroup, LoginActivity.class));
                    }
                }
            });
        }
    }

    private void favorite() {

        // unsubscribe drops whatever request the subscription field holds, and delFavorite uses
        // that same field. As a result, only the latest toggle delivers its result.
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        // The request body is built from the product id alone. The progress dialog closes on
        // either completion or error.
        subscription = Network.getProductApi().favorite(RequestUtil.productFavorite(mainGroup, productModel.getpId()))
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
                        // A code of 200 marks the product favorited and shows the selected icon.
                        // Any other code shows the server's message and leaves the state
                        // unchanged.
                        if (baseModel.getCode() == 200) {
                            productModel.setFavorite(true);
                            favoriteIv.setBackgroundResource(R.mipmap.product_favorite_sel);
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Changes only the model flag, not favoriteIv; the icon catches up the next time setData runs.
     * A call made before any product is set is ignored.
     */
    public void setFacorite(boolean favorite) {
        if (productModel != null) {
            productModel.setFavorite(favorite);
        }

    }

    /**
     * Same flow as favorite, but it calls the delete endpoint with the same request body. Success
     * clears the flag and restores the plain icon.
     */
    private void delFavorite() {

        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi().delFavorite(RequestUtil.productFavorite(mainGroup, productModel.getpId()))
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
                        if (baseModel.getCode() == 200) {
                            productModel.setFavorite(false);
                            favoriteIv.setBackgroundResource(R.mipmap.product_favorite);
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
