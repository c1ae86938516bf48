/*
 * Lets the user change an existing shipping address. setData(Object...) must run before setData(),
 * because setData() fills the form from the stored ShipAddressModel and pops the fragment at once
 * if none was given. Tapping the location row opens LocationFm, and its onLocationSelected
 * callback updates the shown region. The chosen region id is kept in locationTv's tag, set first
 * from the model's city id and later from the picked city, and saveShipAddress reads it back from
 * there. Tapping save checks each field in turn, posts the edit, and on code 200 reloads the
 * address list on the stack and pops itself.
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
 * 编辑收货地址
 */
public class ShipAddressEditFm extends BaseFragment implements  View.OnClickListener, LocationFm.OnLocationSelectedListener {

    private EditText consigneeNameEt;
    private EditText mobileEt;
    private TextView locationTv;
    private EditText addressDetailEt;
    private EditText postCodeEt;

    /**
     * The address being edited. Its saId names the record in the save request, and its province
     * and city ids seed the location picker on the first tap.
     */
    private ShipAddressModel shipAddressModel;
    // 一级地点对象
    private CityModel pCityModel;
    // 二级地点对象
    private CityModel cCityModel;

    @Override
    protected int initLayoutId() {
        return R.layout.ship_address_add;
    }

    @Override
    protected void initView(View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.title_tv);
        setText(contentTv, getResources().getString(R.string.address_edit));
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
        // Without an address to edit there is nothing to show, so the fragment leaves the back
        // stack at once instead of showing an empty form.
        if (shipAddressModel == null) {
            this.getFragmentManager().popBackStackImmediate();
        } else {
            consigneeNameEt.setText(shipAddressModel.getConsignee());
            mobileEt.setText(shipAddressModel.getMobile());
            addressDetailEt.setText(shipAddressModel.getAddress());
            postCodeEt.setText(shipAddressModel.getPostCode());
            // The province and city names are joined with no separator, so "P" and "C" are shown
            // as "PC".
            locationTv.setText(shipAddressModel.getProvinceName() + shipAddressModel.getCityName());
            // The tag, not the visible text, carries the region id that saveShipAddress sends.
            // Starting it at the stored city id means saving without opening the picker keeps the
            // old region.
            locationTv.setTag(shipAddressModel.getCityId());
        }
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Only the first argument is read and cast, so an empty array throws
        // ArrayIndexOutOfBoundsException and an argument of another type throws
        // ClassCastException.
        shipAddressModel = (ShipAddressModel)objects[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_ll:
                CommonUtils.setHideInputMethod(mainGroup);
                // On the first tap the picker gets two new models holding only the saved province
                // and city ids. Once a selection has been made, the models from onLocationSelected
                // are reused instead, so the picker receives the latest choice.
                if (pCityModel == null && cCityModel == null) {
                    pCityModel = new CityModel();
                    pCityModel.setRegionId(shipAddressModel.getProvinceId());

                    cCityModel = new CityModel();
                    cCityModel.setRegionId(shipAddressModel.getCityId());
                }

                // This fragment is passed along with the two models. It implements
                // LocationFm.OnLocationSelectedListener, which receives the result.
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

        locationTv.setText(pCityModel.getName() + cCityModel.getName());
        locationTv.setTag(cCityModel.getRegionId());
    }

    /**
     * Checks fields in a fixed order: consignee name, mobile (non-empty, then format), region id,
     * address detail and post code. It stops at the first failure with one toast. The edit request
     * is sent only when all five pass, and the values are final so the observer can use them.
     */
    private void saveShipAddress() {
        final String consigneeName = consigneeNameEt.getText().toString();
        if (StringUtils.isEmpty(consigneeName)) {
            ToastUtils.showToast(mainGroup, getString(R.string.consignee_name_null));
        } else {
            final String mobile = mobileEt.getText().toString();
            if (StringUtils.isEmpty(mobile)) {
                ToastUtils.showToast(mainGroup, getString(R.string.mobile_is_null));
            } else if (!StringUtils.isMobile(mobile)) {
                ToastUtils.showToast(mainGroup, getString(R.string.mobile_reg_fail));
            } else {
                // The region id is read back from the tag written by setData() or
                // onLocationSelected(). An empty id is rejected with the location-missing toast.
                final String regionId = locationTv.getTag().toString();
                if (StringUtils.isEmpty(regionId)) {
                    ToastUtils.showToast(mainGroup, getString(R.string.location_null));
                } else {
                    final String addressDetail = addressDetailEt.getText().toString();
                    if (StringUtils.isEmpty(addressDetail)) {
                        ToastUtils.showToast(mainGroup, getString(R.string.detail_address_null));
                    } else {
                        final String postCode = postCodeEt.getText().toString();
                        if (StringUtils.isEmpty(postCode)) {
                            ToastUtils.showToast(mainGroup, getString(R.string.post_code_null));
                        } else {
                            showProgressDialog(getString(R.string.loading));
                            unsubscribe();
                            // Building the request, including saId from the loaded model, happens
                            // here. The call runs on the io scheduler, and results are delivered
                            // on the Android main thread so the callbacks can touch dialogs and
                            // toasts.
                            subscription = Network.getUserApi().editShipAddress
                                    (RequestUtil.editShipAddress(mainGroup, shipAddressModel.getSaId(), regionId, consigneeName,
                                            mobile, addressDetail, postCode))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<BaseModel>() {
                                        @Override
                                        public void onCompleted() {
                                            // The progress dialog is cancelled in onCompleted,
                                            // onError and onNext, so it closes on every outcome.
                                            cancelProgressDialog();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            cancelProgressDialog();
                                            mainGroup.networkError(e);
                                        }

                                        @Override
                                        public void onNext(BaseModel baseModel) {
                                            cancelProgressDialog();
                                            // Only code 200 counts as success. Any other code
                                            // shows the server's message and leaves the form open
                                            // for another try.
                                            if (baseModel.getCode() == 200) {
                                                ToastUtils.showToast(mainGroup, getString(R.string.success));

                                                // Looks up the address list fragment on the app's
                                                // fragment stack. If it is there, refreshData
                                                // reloads it, so the edited address is current when
                                                // this fragment pops back to it.
                                                ShipAddressFm shipAddressFm =
                                                        (ShipAddressFm) AppFragmentManager.getAppManager()
                                                                .getStrackFragment(ShipAddressFm.class);
                                                if (shipAddressFm != null) {
                                                    shipAddressFm.refreshData();
                                                }
                                                getFragmentManager().popBackStackImmediate();
                                            } else {
                                                ToastUtils.showToast(mainGroup, baseModel.getMessage());
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

}
