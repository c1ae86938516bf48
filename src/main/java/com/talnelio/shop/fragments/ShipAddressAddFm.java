/*
 * Form for adding a shipping address. The user enters consignee name, mobile number, region,
 * street address and post code, and the region comes back from LocationFm through
 * onLocationSelected. saveShipAddress checks the fields in a fixed order and stops at the first
 * problem with a toast. It then posts the address through Network.getUserApi on an io thread and
 * handles the reply on the main thread. On code 200 with data, it refreshes the address list page
 * if that page is on the stack and pops this form.
 */
package com.talnelio.shop.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CityModel;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description 添加收货地址
 */
public class ShipAddressAddFm extends BaseFragment implements View.OnClickListener,
        LocationFm.OnLocationSelectedListener {


    /**
     * Shows the province and city names; its tag carries the chosen city's region id, which is the
     * value saved.
     */
    private TextView locationTv;
    private EditText consigneeNameEt;
    private EditText mobileEt;
    private EditText addressDetailEt;
    private EditText postCodeEt;

    /**
     * 选择的省份
     */
    private CityModel pCityModel;

    /**
     * 选择的城市
     */
    private CityModel cCityModel;

    @Override
    protected int initLayoutId() {
        return R.layout.ship_address_add;
    }


    @Override
    protected void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.ship_address_add));

        consigneeNameEt = (EditText) view.findViewById(R.id.consignee_name_et);
        mobileEt = (EditText) view.findViewById(R.id.mobile_et);
        addressDetailEt = (EditText) view.findViewById(R.id.address_detail_et);
        postCodeEt = (EditText) view.findViewById(R.id.post_code_et);

        locationTv = (TextView) view.findViewById(R.id.location_tv);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.location_ll).setOnClickListener(this);
        view.findViewById(R.id.save_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_ll:
                // Hides the keyboard, then opens the picker with this as listener plus the current
                // province and city, both null before the first pick.
                CommonUtils.setHideInputMethod(mainGroup);
                mainGroup.addFragment(new LocationFm(), this, pCityModel, cCityModel);
                break;
            case R.id.save_bt:
                saveShipAddress();
                break;
        }
    }

    @Override
    public void onLocationSelected(CityModel pCityModel, CityModel cCityModel) {
        this.pCityModel = pCityModel;
        this.cCityModel = cCityModel;
        // Names are joined with no separator; for example, province A and city B show AB.
        locationTv.setText(pCityModel.getName() + cCityModel.getName());
        locationTv.setTag(cCityModel.getRegionId());
    }


    /**
     * 保存收货地址
     */
    private void saveShipAddress() {

        // Checks run in this order: name, mobile (present, then valid format), region, address,
        // post code. The first failure shows its toast and returns.
        String consigneeName = consigneeNameEt.getText().toString();

        if (StringUtils.isEmpty(consigneeName)) {
            ToastUtils.showToast(mainGroup, getString(R.string.consignee_name_null));
            return;
        }
        String mobile = mobileEt.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
            return;
        } else if (!StringUtils.isMobile(mobile)) {
            ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
            return;
        }

        // No tag is set until a location has been selected
        Object regionTag = locationTv.getTag();
        // A null tag becomes an empty id, so the region check below rejects it.
        String regionId = regionTag == null ? "" : regionTag.toString();
        if (StringUtils.isEmpty(regionId)) {
            ToastUtils.showToast(mainGroup, getString(R.string.location_null));
            return;
        }

        String addressDetail = addressDetailEt.getText().toString();
        if (StringUtils.isEmpty(addressDetail)) {
            ToastUtils.showToast(mainGroup, getString(R.string.detail_address_null));
            return;
        }

        String postCode = postCodeEt.getText().toString();
        if (StringUtils.isEmpty(postCode)) {
            ToastUtils.showToast(mainGroup, getString(R.string.post_code_null));
            return;
        }
        showProgressDialog(getString(R.string.loading));
        // Called before subscription is reassigned, so only the newest request is held in it.
        unsubscribe();
        subscription = Network.getUserApi().addShipAddress(RequestUtil.addShipAddress(mainGroup, regionId, consigneeName, mobile, addressDetail, postCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ShipAddressModel>>() {
                    @Override
                    public void onCompleted() {
                        // Every terminal path cancels the dialog; errors are passed to
                        // mainGroup.networkError.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<ShipAddressModel> baseModel) {
                        cancelProgressDialog();
                        // Only code 200 counts as success; any other code shows the server's
                        // message and keeps the form open.
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToast(mainGroup, getString(R.string.success));
                            // Success without data shows the toast but leaves the form open and
                            // the list page unrefreshed.
                            if (baseModel.getData() != null) {
                                ShipAddressFm shipAddressFm=(ShipAddressFm)AppFragmentManager.getAppManager().getStrackFragment(ShipAddressFm.class);
                                if(shipAddressFm!=null){
                                    // The list page is refreshed before this form is popped, so it
                                    // shows the new address when it is back in view.
                                    shipAddressFm.refreshData();
                                }
                                getFragmentManager().popBackStackImmediate();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
