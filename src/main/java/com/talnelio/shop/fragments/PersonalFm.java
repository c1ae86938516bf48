/*
 * Shows the personal-center screen: cached nickname and avatar, message and point counters, and
 * one menu entry for each feature. Login is judged by whether the "user_data_info" preference is
 * empty. When it is, setData() skips the network call so both counters stay at "0", and most
 * entries open LoginActivity instead of their screen. loadData() fetches the index data from the
 * user API and fills the two counters. The public updateUserInfo replaces the header directly,
 * falling back to a bundled default avatar.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.MyIndexModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的
 */
public class PersonalFm extends BaseFragment implements View.OnClickListener {

    private SimpleDraweeView headSdv;
    private TextView nickNameTv, myMessageTv, myIntegralTv;

    @Override
    protected int initLayoutId() {
        return R.layout.personal;
    }

    @Override
    protected void initView(View v) {
        headSdv = (SimpleDraweeView) v.findViewById(R.id.head_sdv);
        nickNameTv = (TextView) v.findViewById(R.id.nickname_tv);
        myMessageTv = (TextView) v.findViewById(R.id.my_message_tv);
        myIntegralTv = (TextView) v.findViewById(R.id.my_integral_tv);
    }

    @Override
    protected void initEvent(View v) {
        v.findViewById(R.id.common_message).setOnClickListener(this);
        v.findViewById(R.id.common_menu).setOnClickListener(this);
        v.findViewById(R.id.head_sdv).setOnClickListener(this);
        v.findViewById(R.id.my_coupon_tv).setOnClickListener(this);
        v.findViewById(R.id.my_ship_address_tv).setOnClickListener(this);
        v.findViewById(R.id.setting_tv).setOnClickListener(this);
        v.findViewById(R.id.my_integral_tv).setOnClickListener(this);
        v.findViewById(R.id.my_message_tv).setOnClickListener(this);
        v.findViewById(R.id.my_activity_tv).setOnClickListener(this);
        v.findViewById(R.id.my_collection_tv).setOnClickListener(this);
        v.findViewById(R.id.invite_friend_tv).setOnClickListener(this);
        v.findViewById(R.id.my_shop_cart_tv).setOnClickListener(this);
        v.findViewById(R.id.my_fruit_tv).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Both counters are reset to "0" on every setData so that values from an earlier login do
        // not stay visible when no request is made.
        myMessageTv.setText(String.format(getResources().getString(R.string.my_message_count), "0"));
        myIntegralTv.setText(String.format(getResources().getString(R.string.my_integral_count), "0"));
        initUserInfo();
        // The empty-string default means a missing key is treated the same as a stored empty
        // value, that is, as logged out.
        String userDataInfo = PreferencesUtils.getString(mainGroup, "user_data_info", "");
        if (!StringUtils.isEmpty(userDataInfo)) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This entry and the order entry in PayResultFm both open MyOrderActivity.
            case R.id.my_fruit_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(mainGroup, MyOrderActivity.class));
                }
                break;
            case R.id.my_shop_cart_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // The cart is read from the cached string, not from the server; an absent
                    // value or the literal "[]" both count as empty.
                    String cacheStr = PreferencesUtils.getString(mainGroup, "CARD_MODEL_CACHE_LIST", "");
                    if (StringUtils.isEmpty(cacheStr) || "[]".equals(cacheStr)) {
                        // Passing "3" matches neither "1" nor "2" in PayResultFm, so that screen
                        // shows its empty-cart panel.
                        mainGroup.addFragment(new PayResultFm(), "3");
                    } else {
                        // A non-empty cart goes straight to ShopProgressActivity instead of the
                        // result fragment.
                        startActivity(new Intent(mainGroup, ShopProgressActivity.class));
                    }
                }
                break;
            case R.id.head_sdv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new PersonalInfoFm(), "PersonalInfoFm");
                }
                break;
            // The header message icon and the my_message_tv entry both open MessageFm.
            case R.id.common_message:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new MessageFm());
                }
                break;
            case R.id.my_coupon_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new CouponFm());
                }
                break;
            case R.id.my_activity_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new MyActivityFm());
                }
                break;
            case R.id.my_ship_address_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new ShipAddressFm());
                }
                break;
            case R.id.my_collection_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new MyFavoriteFm());
                }
                break;
            // Settings and the drawer menu are the only two entries reachable without the login
            // check.
            case R.id.setting_tv:
                mainGroup.addFragment(new SettingFm());
                break;
            case R.id.my_message_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new MessageFm());
                }
                break;
            case R.id.my_integral_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new MyIntegralFm());
                }
                break;
            // When this fragment is hosted outside MainActivity, the menu looks up a MainActivity
            // instance on the app's activity stack; if none is found, the tap does nothing.
            case R.id.common_menu:
                if (mainGroup instanceof MainActivity) {
                    ((MainActivity) mainGroup).openDrawer();
                } else {
                    MainActivity mainAcy = (MainActivity) AppManager.getAppManager().getStrackActivity(MainActivity.class);
                    if (mainAcy != null) {
                        // Reassigns the shared host reference, so every later navigation call in
                        // this fragment goes through the found MainActivity.
                        mainGroup = mainAcy;
                        ((MainActivity) mainGroup).openDrawer();
                    }
                }
                break;
            case R.id.invite_friend_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    mainGroup.addFragment(new InviteFriendFm());
                }
                break;
        }
    }

    /**
     * A null cached user leaves both views unchanged, and an empty avatar URL keeps the current
     * image instead of resetting it.
     */
    public void initUserInfo() {
        UserModel user = CacheUtils.getUserModel();
        if (user != null) {
            nickNameTv.setText(user.getNickName());
            if (!StringUtils.isEmpty(user.getHeadImgUrl())) {
                headSdv.setImageURI(Uri.parse(user.getHeadImgUrl()));
            }
        }
    }

    /**
     * Unlike initUserInfo, an empty URL here swaps in the bundled default avatar, loaded through
     * an android.resource URI built from the package name and the resource id.
     */
    public void updateUserInfo(String nickName, String headImgUrl) {
        nickNameTv.setText(nickName);
        if (!StringUtils.isEmpty(headImgUrl)) {
            headSdv.setImageURI(Uri.parse(headImgUrl));
        } else {
            // 无头像时显示默认头像资源
            headSdv.setImageURI(Uri.parse("android.resource://" + mainGroup.getPackageName() + "/" + R.mipmap.account_default_avatar));
        }
    }

    /**
     * 加载个人中心数据
     */
    public void loadData() {
        // Called before reassigning the shared subscription field so that only the latest index
        // request is kept there.
        unsubscribe();
        // Request parameters come from RequestUtil.getU; the response is delivered on the main
        // thread so the counters can be set.
        subscription = Network.getUserApi()
                .myIndex(RequestUtil.getU(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<MyIndexModel>>() {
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
                    public void onNext(BaseModel<MyIndexModel> baseModel) {
                        // The response can arrive after the fragment has been detached, and
                        // getResources on a detached fragment throws, so late results are dropped.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // A non-200 code or null data leaves the counters at the "0" set in
                        // setData.
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                MyIndexModel myIndexModel = baseModel.getData();
                                myMessageTv.setText(String.format(getResources().getString(R.string.my_message_count), "" + myIndexModel.getMsgCount()));
                                // The credit is turned into a string and passed through
                                // BigDecimalUtils.formatPrice before being put into the points
                                // label.
                                myIntegralTv.setText(String.format(getResources().getString(R.string.my_integral_count), BigDecimalUtils.formatPrice("" + myIndexModel.getCredit())));
                            }
                        }
                    }
                });
    }

}
