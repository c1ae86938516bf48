/*
 * Shows a multi-choice picker for one user attribute (industry, interests, specialties or
 * hoped-for work). setData(Object...) supplies the listener, a comma-separated string of
 * previously chosen ids and a type code, and the no-arg setData fetches all attribute lists from
 * the network. Once the response arrives, the list for the type code is chosen. Items whose uaId
 * appears among the prior ids are marked selected, and the list is handed to the multi-select
 * adapter. Confirm returns the adapter's selected list with the type code, then pops the fragment.
 */
package com.talnelio.shop.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.UserAttributeMultAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UserAttributeListModel;
import com.talnelio.shop.models.UserAttributeModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttributeMultFm extends BaseFragment implements View.OnClickListener {
    private SuperRecyclerView attributeSrv;
    private RelativeLayout attributeRl;
    /**
     * Starts as the adapter's empty backing list. On confirm it is replaced with the selection the
     * adapter returns.
     */
    private List<UserAttributeModel> userAttributeModelList = new ArrayList<>();
    private UserAttributeMultAdapter adapter;

    private List<UserAttributeModel>  industryData ;//行业list
    private List<UserAttributeModel> interestData ;//兴趣list
    private List<UserAttributeModel>  goodAtData  ;//擅长list
    private List<UserAttributeModel> hopeWordData  ;//希望list

    OnAttributeMultSelectedListener onAttributeMultSelectedListener;
    /**
     * Holds comma-separated ids, for example "3,7"; loadUserAttributeListSuccess splits it on
     * commas.
     */
    private String userAttributeModelStrArr;//修改之前属性的选中id
    /**
     * Type codes "1" to "4" each choose one of the four lists above.
     */
    private String userAttributeType;

    @Override
    protected int initLayoutId() {
        return R.layout.attribute_mult;
    }

    @Override
    protected void initView(View view) {
        attributeSrv = (SuperRecyclerView) view.findViewById(R.id.attribute_srv);

        attributeSrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new UserAttributeMultAdapter(mainGroup, this, userAttributeModelList);
        attributeSrv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.attribute_mult_rl).setOnClickListener(this);
        view.findViewById(R.id.cancel_bt).setOnClickListener(this);
        view.findViewById(R.id.confirm_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // The fetch result is matched against the type code and prior ids, so setData(Object...)
        // must have set them before the response arrives.
        loadUserAttributeList();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Same argument layout as the single-choice picker: listener at 0, prior ids at 1, type
        // code at 2. Indexes 1 and 2 must be non-null for toString().
        onAttributeMultSelectedListener = (OnAttributeMultSelectedListener) objects[0];
        userAttributeModelStrArr = objects[1].toString();
        userAttributeType = objects[2].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attribute_mult_rl://背景
            case R.id.cancel_bt://取消
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.confirm_bt://确定
                // If the adapter returns null, the callback is skipped, but the fragment still
                // pops below.
                userAttributeModelList = adapter.getSelectedUserAttribute();
                if (userAttributeModelList != null) {
                    if (onAttributeMultSelectedListener != null) {
                        onAttributeMultSelectedListener.onAttributeMultSelected(userAttributeModelList, userAttributeType);
                    }
                }
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    private void loadUserAttributeList() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        // The fetch runs on the IO scheduler and results come back on the main thread, where the
        // adapter is updated.
        subscription = Network.getUserApi()
                .getUserAttributeList(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<UserAttributeListModel>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the dialog closes and the list stays empty.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onNext(BaseModel<UserAttributeListModel> model) {
                        cancelProgressDialog();
                        // Only a 200 response with data is used. The full response is stored in
                        // preferences as Gson JSON under the shared cache key.
                        if(model.getCode()==200 && model.getData() != null){
                            PreferencesUtils.putString(BaseApplication.getInstance(), "user_attribute_cache_data",new Gson().toJson(model));//缓存用户属性
                            if(model.getData() != null){
                                /*   分别得到各个标签   */
                                industryData =  model.getData().getIndustryList();
                                interestData =  model.getData().getInterestList();
                                goodAtData =  model.getData().getSpecialtyList();
                                hopeWordData =  model.getData().getHopeWorkList();
                                loadUserAttributeListSuccess();
                            }

                        }

                    }
                });
    }

    /**
     * Type "1" uses getIndustryList, "2" getInterestList, "3" getSpecialtyList and "4"
     * getHopeWorkList. A null or empty list is never added to the adapter.
     */
    private void loadUserAttributeListSuccess() {
        if ("1".equals(userAttributeType)) {
            if (industryData != null && industryData.size() != 0) {
                int len = industryData.size();
                // The loop rechecks the prior-id string on each pass. When it is empty, nothing is
                // marked, but the list is still added below.
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    // The split runs again for each item. For example, "3,7" gives "3" and "7", so
                    // items with uaId "3" or "7" are marked. "3, 7" would give " 7", which matches
                    // no uaId.
                    String[] ss = userAttributeModelStrArr.split(",");
                    for (String s : ss) {
                        if (industryData.get(i).getUaId().equals(s)) {
                            industryData.get(i).setSelect(true);
                        }
                    }
                }
                // Items are marked before the list is handed to the adapter, so the prior choices
                // show as selected from the start.
                adapter.addData(1, industryData);
            }
        }  else if (userAttributeType.equals("2")) {
            if (interestData != null && interestData.size() != 0) {
                int len = interestData.size();
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    String[] ss = userAttributeModelStrArr.split(",");
                    for (String s : ss) {
                        if (interestData.get(i).getUaId().equals(s)) {
                            interestData.get(i).setSelect(true);
                        }
                    }
                }
                adapter.addData(1, interestData);
            }

        }  else if (userAttributeType.equals("3")) {
            if (goodAtData != null && goodAtData.size() != 0) {
                int len = goodAtData.size();
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    String[] ss = userAttributeModelStrArr.split(",");
                    for (String s : ss) {
                        if (goodAtData.get(i).getUaId().equals(s)) {
                            goodAtData.get(i).setSelect(true);
                        }
                    }
                }
                adapter.addData(1, goodAtData);
            }

        }  else if (userAttributeType.equals("4")) {
            if (hopeWordData != null && hopeWordData.size() != 0) {
                int len = hopeWordData.size();
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    String[] ss = userAttributeModelStrArr.split(",");
                    for (String s : ss) {
                        if (hopeWordData.get(i).getUaId().equals(s)) {
                            hopeWordData.get(i).setSelect(true);
                        }
                    }
                }
                adapter.addData(1, hopeWordData);
            }
        }
    }


    /**
     * onAttributeMultSelected gets the list returned by the adapter together with the type code of
     * the attribute that was edited.
     */
    interface OnAttributeMultSelectedListener {
        void onAttributeMultSelected(List<UserAttributeModel> userAttributeModelList, String userAttributeType);
    }
}
