/*
 * Home screen: a pull-to-refresh list whose HomeAdapter is fed an activity model and a banner list
 * from the home endpoint. Both setData() and each refresh call loadData, which replaces any
 * running subscription, shows a progress dialog and passes the results to the adapter on the main
 * thread. loadCategoryData fetches the subcategories for an id and opens ProductFm with them; it
 * is public, and this fragment is handed to the adapter. The menu button opens MainActivity's
 * drawer, finding that activity through AppManager when the host is a different activity.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.adapters.HomeAdapter;
import com.talnelio.shop.models.BannerImageModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.HomeActivityListModel;
import com.talnelio.shop.models.HomeModel;
import com.talnelio.shop.models.ProductCategoryModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFm extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SuperRecyclerView superRv;
    private HomeAdapter adapter;
    private HomeActivityListModel homeActivityListModel;
    private List<BannerImageModel> bannerList;


    @Override
    protected int initLayoutId() {
        return R.layout.home;
    }

    @Override
    protected void initView(View rootView) {
        superRv = (SuperRecyclerView) rootView.findViewById(R.id.home_super_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // Both fields are null on first creation; if the view is rebuilt, they still hold the last
        // loaded data, so the adapter starts with it.
        adapter = new HomeAdapter(mainGroup, this, homeActivityListModel, bannerList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.common_menu).setOnClickListener(this);
        rootView.findViewById(R.id.common_search).setOnClickListener(this);

        superRv.setRefreshListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // When hosted elsewhere, the MainActivity found in the activity stack replaces
                // mainGroup, so later menu taps take the first branch; if no such activity is
                // found, the tap does nothing.
                if(mainGroup instanceof MainActivity){
                    ((MainActivity)mainGroup).openDrawer();
                }else{
                    MainActivity mainActivity= (MainActivity) AppManager.getAppManager().getStrackActivity(MainActivity.class);
                    if(mainActivity!=null){
                        mainGroup =mainActivity;
                        mainActivity.openDrawer();
                    }
                }
                break;
            case R.id.common_search:
                mainGroup.addFragment(new SearchFm());
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // Drops the previous request so that two quick refreshes do not both write into the
        // adapter.
        unsubscribe();

        showProgressDialog(getString(R.string.loading));

        subscription = Network.getActivityApi().home(RequestUtil.get(mainGroup)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseModel<HomeModel>>() {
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
                    public void onNext(BaseModel<HomeModel> baseModel) {
                        // A non-200 code or null data leaves the adapter unchanged and shows no
                        // message.
                        if (baseModel.getCode() == 200) {

                            if (baseModel.getData() != null) {
                                HomeModel homeModel = baseModel.getData();
                                if (homeModel != null) {
                                    homeActivityListModel = homeModel.getActivity();
                                    bannerList = homeModel.getScrollImgList();
                                    adapter.setData(homeActivityListModel, bannerList);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载产品类别
     */
    public void loadCategoryData(String pcid) {
        // The observer captures pcid, and it becomes the only field set on the
        // ProductCategoryModel handed to ProductFm.
        subscription = Network.getProductApi().getSubcategory(RequestUtil.getSubcategory(mainGroup, pcid)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseModel<List<ProductCategoryModel>>>() {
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
                    public void onNext(BaseModel<List<ProductCategoryModel>> baseModel) {
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                ProductCategoryModel productCategoryModel=new ProductCategoryModel();
                                productCategoryModel.setPcId(pcid);
                                // ProductFm receives the subcategory list first and the category
                                // carrying pcid second.
                                mainGroup.addFragment(new ProductFm(), baseModel.getData(),productCategoryModel);

                            }
                        } else {
                                // Unlike loadData, a failure code here is shown to the user as the
                                // server's message.
                                ToastUtils.showToast(mainGroup,baseModel.getMessage());
                        }
                    }
                });
    }
}
