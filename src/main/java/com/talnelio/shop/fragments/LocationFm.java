/*
 * Shows a two-wheel province and city picker. setData() fetches every region with its cities from
 * the network; on success the response is cached as JSON, the ViewStub is inflated and both wheels
 * are filled, with the city wheel joined to the province wheel. A province and city passed in
 * through setData(Object...) are preselected by matching region ids, and the matching list objects
 * replace them. Confirm reads both wheels' current positions, reports the pair to the listener and
 * pops the fragment; cancel or a tap on the outer layout only pops it.
 */
package com.talnelio.shop.fragments;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.ToastUtils;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.WheelCityAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CityListModel;
import com.talnelio.shop.models.CityModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择地区
 */
public class LocationFm extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the confirmed pair; objects[0] must implement the interface, or the cast in
     * setData(Object...) throws.
     */
    OnLocationSelectedListener onLocationSelectedListener;

    /**
     * Root view kept so the wheels can be found after the stub has been inflated in place.
     */
    private View view;
    private ViewStub locationVs;
    private WheelView provinceWv, cityWv;
    private RelativeLayout locationRl;

    /**
     * Province order shown on the first wheel; null until a non-empty list arrives.
     */
    private List<CityModel> provinceData;
    /**
     * Each province's cities, keyed by the province object from provinceData itself, so lookups
     * must use those same instances.
     */
    private HashMap<Object, List<CityModel>> cityData;

    /**
     * Preset or selected province; after preselection it points at the provinceData instance, so
     * it works as a cityData key.
     */
    private CityModel pCityModel;
    private CityModel cCityModel;

    interface OnLocationSelectedListener {
        void onLocationSelected(CityModel pCityModel, CityModel cCityModel);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.location;
    }

    @Override
    protected void initView(View v) {
        view = v;
        locationVs = (ViewStub) v.findViewById(R.id.location_vs);
    }

    @Override
    protected void initEvent(View v) {

    }

    @Override
    protected void setData() {
        loadCity();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        onLocationSelectedListener = (OnLocationSelectedListener) objects[0];
        pCityModel = (CityModel) objects[1];
        cCityModel = (CityModel) objects[2];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_rl:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.location_cancel_bt:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.location_confirm_bt:
                // Both picks come from the wheels' current positions. cityData is looked up with
                // the province object taken from provinceData, which is the key stored in
                // loadCitySuccess.
                pCityModel = provinceData.get(provinceWv.getCurrentPosition());
                cCityModel = cityData.get(pCityModel).get(cityWv.getCurrentPosition());
                if (pCityModel != null && cCityModel != null && onLocationSelectedListener != null) {
                    onLocationSelectedListener.onLocationSelected(pCityModel, cCityModel);
                }
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    private void loadCity() {
        showProgressDialog(getString(R.string.loading));
        // Drops any earlier subscription first, so only the latest fetch can fill the wheels.
        unsubscribe();
        subscription = Network.getBaseApi().getAllCityList(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<CityListModel>>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes, the wheels are never inflated and the
                        // error shows; back closes the empty picker.
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<List<CityListModel>> baseModel) {
                        cancelProgressDialog();
                        // Code 200 with data caches the whole response under city_cache_data and
                        // builds the wheels. Code 200 with null data does nothing, and any other
                        // code shows the server's message.
                        if (baseModel.getCode() == 200 && baseModel.getData() != null) {
                            PreferencesUtils.putString(BaseApplication.getInstance(), "city_cache_data", new Gson().toJson(baseModel));
                            loadCitySuccess(baseModel.getData());
                        } else if (baseModel.getCode() != 200) {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    private void loadCitySuccess(List<CityListModel> data) {
        // A null or empty list leaves the stub uninflated and the fields null; the confirm button
        // is wired only here, so it cannot be pressed without data.
        if (data != null && !data.isEmpty()) {
            provinceData = new ArrayList<>();
            cityData = new HashMap<>();

            // Province order follows the response, and each province object becomes the key to its
            // sub list.
            for (CityListModel cityListModel : data) {
                provinceData.add(cityListModel.getRegion());
                cityData.put(cityListModel.getRegion(), cityListModel.getSubList());
            }

            locationVs.setLayoutResource(R.layout.location_wv);
            // A ViewStub can be inflated only once, after which its layout replaces it, so this
            // success path may run at most once per view.
            locationVs.inflate();
            provinceWv = (WheelView) view.findViewById(R.id.province_wv);
            cityWv = (WheelView) view.findViewById(R.id.city_wv);
            locationRl = (RelativeLayout) view.findViewById(R.id.location_rl);

            view.findViewById(R.id.location_cancel_bt).setOnClickListener(this);
            view.findViewById(R.id.location_confirm_bt).setOnClickListener(this);
            locationRl.setOnClickListener(this);

            initProvinceWv();
            initCityWv();
        }
    }

    private void initProvinceWv() {
        provinceWv.setWheelAdapter(new WheelCityAdapter(mainGroup));
        provinceWv.setSkin(WheelView.Skin.Holo);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        provinceWv.setStyle(style);
        provinceWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CityModel>() {
            @Override
            public void onItemSelected(int position, CityModel item) {

            }
        });
        provinceWv.setWheelData(provinceData);
        // Scans for the first province with the preset's region id, selects it and swaps
        // pCityModel for that list object. Without a match the selection stays where the wheel
        // puts it, and pCityModel keeps the caller's object.
        if(pCityModel != null ) {
            int len = provinceData.size();
            for(int i=0; i<len; i++) {
                if( pCityModel.getRegionId().equals(provinceData.get(i).getRegionId())) {
                    provinceWv.setSelection(i);
                    pCityModel = provinceData.get(i);
                    return;
                }
            }
        }
    }

    private void initCityWv() {
        cityWv.setWheelAdapter(new WheelCityAdapter(mainGroup));
        cityWv.setSkin(WheelView.Skin.Holo);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        cityWv.setStyle(style);
        cityWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CityModel>() {
            @Override
            public void onItemSelected(int position, CityModel item) {

            }
        });
        // Starts the city wheel with the cities of whichever province the wheel has selected,
        // which is the preselected one when a match was found.
        cityWv.setWheelData(cityData.get(provinceWv.getSelectionItem()));
        // Links the city wheel to the province wheel and gives it cityData, the map from each
        // province to its cities.
        provinceWv.join(cityWv);
        provinceWv.joinDatas(cityData);

        // Select the preset city once the joined wheels have been laid out, then show both wheels
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when there is no preset city or pCityModel is not a cityData key; the
                // wheels are made visible either way. A match also swaps cCityModel for the list
                // object.
                if (cCityModel != null && cityData.get(pCityModel) != null ) {
                    int len = cityData.get(pCityModel).size();
                    for( int i=0; i<len; i++ ) {
                        if( cCityModel.getRegionId().equals(cityData.get(pCityModel).get(i).getRegionId())) {
                            cityWv.setSelection(i);
                            cCityModel = cityData.get(pCityModel).get(i);
                            break;
                        }
                    }
                }
                provinceWv.setVisibility(View.VISIBLE);
                cityWv.setVisibility(View.VISIBLE);
            }
        },500);
    }
}
