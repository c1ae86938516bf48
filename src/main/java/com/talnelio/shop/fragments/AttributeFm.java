/*
 * Shows a single-choice picker for one user attribute (degree, annual income or children's ages).
 * setData(Object...) stores the caller's listener, the previously chosen id and a type code, and
 * the no-arg setData starts a network fetch of every attribute list. When the response arrives,
 * the list for the type code is chosen, the prior choice is pre-marked, and the list goes to the
 * adapter. On confirm, the adapter's selected item and the type code go back to the listener, and
 * the fragment pops itself off the back stack.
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
import com.talnelio.shop.adapters.UserAttributeAdapter;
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

public class AttributeFm extends BaseFragment implements View.OnClickListener {
    private SuperRecyclerView attributeSrv;
    private RelativeLayout attributeRl;
    /**
     * The adapter is built over this empty list; the fetched items arrive later through
     * adapter.addData.
     */
    private List<UserAttributeModel> userAttributeModelList = new ArrayList<>();
    private UserAttributeAdapter adapter;

    private List<UserAttributeModel> degreeList;//学历list
    private List<UserAttributeModel> adiList;//年收入list
    private List<UserAttributeModel> childrenAgesList;//孩子年龄list

    OnAttributeSelectedListener onAttributeSelectedListener;
    /**
     * Each item's uaId is compared to this whole string with equals, so here it holds one id
     * rather than a list.
     */
    private String userAttributeModelStrArr;//修改之前属性的选中id
    /**
     * Only "5", "6" and "7" choose a list in loadUserAttributeListSuccess; any other code leaves
     * the picker empty.
     */
    private String userAttributeType;
    private UserAttributeModel userAttributeModel;

    @Override
    protected int initLayoutId() {
        return R.layout.attribute_mult;
    }

    @Override
    protected void initView(View view) {
        attributeSrv = (SuperRecyclerView) view.findViewById(R.id.attribute_srv);

        // mainGroup is the context for both the layout manager and the adapter.
        attributeSrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new UserAttributeAdapter(mainGroup, this, userAttributeModelList);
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
        // loadUserAttributeListSuccess reads userAttributeType and userAttributeModelStrArr, so
        // setData(Object...) must have filled them before the response arrives.
        loadUserAttributeList();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        onAttributeSelectedListener = (OnAttributeSelectedListener) objects[0];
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
                // The adapter's current selection may be the item that was pre-marked from the
                // prior id. It is sent with the type code so that one listener can tell the
                // attributes apart.
                userAttributeModel = adapter.getSelectedUserAttribute();
                if (userAttributeModelList != null) {
                    if (onAttributeSelectedListener != null) {
                        onAttributeSelectedListener.onAttributeSelected(userAttributeModel, userAttributeType);
                    }
                }
                // Confirm, cancel and background taps all close the picker the same way, by
                // popping the back stack.
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    private void loadUserAttributeList() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // adapter can be changed inside onNext.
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
                        // On failure only the dialog is hidden; the list stays empty and nothing
                        // is retried.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onNext(BaseModel<UserAttributeListModel> model) {
                        cancelProgressDialog();
                        // Only a 200 code with data goes further. The whole response is serialized
                        // with Gson and stored in preferences under that key before the lists are
                        // read.
                        if (model.getCode() == 200 && model.getData() != null) {
                            PreferencesUtils.putString(BaseApplication.getInstance(), "user_attribute_cache_data", new Gson().toJson(model));//缓存用户属性
                            if (model.getData() != null) {
                                degreeList = model.getData().getDegreeList();
                                adiList = model.getData().getAdiList();
                                childrenAgesList = model.getData().getChildrenAgesList();
                                loadUserAttributeListSuccess();
                            }

                        }

                    }
                });
    }

    /**
     * Type "5" uses getDegreeList, "6" uses getAdiList and "7" uses getChildrenAgesList. A null or
     * empty list adds nothing to the adapter.
     */
    private void loadUserAttributeListSuccess() {
        if ("5".equals(userAttributeType)) {
            if (degreeList != null && degreeList.size() != 0) {
                int len = degreeList.size();
                // The loop condition checks the prior id on every pass. If the id is empty, no
                // item is marked but the list is still shown. For example, prior id "4" marks only
                // the item whose uaId is "4".
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    if (degreeList.get(i).getUaId().equals(userAttributeModelStrArr)) {
                        degreeList.get(i).setSelect(true);
                    }
                }
                adapter.addData(1, degreeList);
            }
        } else if (userAttributeType.equals("6")) {
            if (adiList != null && adiList.size() != 0) {
                int len = adiList.size();
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    if (adiList.get(i).getUaId().equals(userAttributeModelStrArr)) {
                        adiList.get(i).setSelect(true);
                    }
                }
                adapter.addData(1, adiList);
            }

        } else if (userAttributeType.equals("7")) {
            if (childrenAgesList != null && childrenAgesList.size() != 0) {
                int len = childrenAgesList.size();
                for (int i = 0; i < len && !StringUtils.isEmpty(userAttributeModelStrArr); i++) {
                    if (childrenAgesList.get(i).getUaId().equals(userAttributeModelStrArr)) {
                        childrenAgesList.get(i).setSelect(true);
                    }
                }
                adapter.addData(1, childrenAgesList);
            }
        }
    }


    /**
     * The caller that passed itself as objects[0] in setData implements this interface.
     */
    interface OnAttributeSelectedListener {
        void onAttributeSelected(UserAttributeModel userAttributeModel, String userAttributeType);
    }
}
