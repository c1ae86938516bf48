/*
 * Shows the product category list, first from the cache and then from the server. A menu button
 * opens the main activity's drawer, and a search button opens SearchFm. setData() fills the
 * adapter from CacheUtils, then loadData fetches a fresh list. A successful response is saved as
 * JSON under the preference key product_cache_data_main and handed to the adapter. Pull-to-refresh
 * repeats the same request.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.adapters.ProductCategoryListAdapter;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductCategoryListModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分类
 */
public class CategoryFm extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SuperRecyclerView superRv;
    private List<ProductCategoryListModel> dataList = new ArrayList<>();
    private ProductCategoryListAdapter adapter;


    @Override
    protected int initLayoutId() {
        return R.layout.category;
    }

    @Override
    protected void initView(View view) {
        superRv = (SuperRecyclerView) view.findViewById(R.id.product_category_srv);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(mainGroup);
        superRv.setLayoutManager(rvLayoutManager);
        adapter = new ProductCategoryListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_menu).setOnClickListener(this);
        view.findViewById(R.id.common_search).setOnClickListener(this);

        superRv.setRefreshListener(this);
    }

    @Override
    protected void setData() {
        // The cached list is shown at once; a null or empty cache is skipped, and the screen waits
        // for the network.
        dataList = CacheUtils.getProductCategoryList();
        if (dataList != null && dataList.size() > 0) {
            adapter.addData(dataList);
        }

        //商品分类
        loadData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 所有按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // When the host is not MainActivity, the running MainActivity is looked up on the
                // app's activity stack. If one is found, it opens its drawer and becomes mainGroup
                // for later calls.
                if (mainGroup instanceof MainActivity) {
                    ((MainActivity) mainGroup).openDrawer();
                } else {
                    MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getStrackActivity(MainActivity.class);
                    if (mainActivity != null) {
                        mainGroup = mainActivity;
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

    /**
     * 商品分类
     */
    private void loadData() {
        // No progress dialog is shown for this load, so the cached list stays visible while it
        // runs.
        unsubscribe();
        subscription = Network.getProductApi()
                .getProductCategoryList(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ProductCategoryListModel>>>() {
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
                    public void onNext(BaseModel<List<ProductCategoryListModel>> baseModel) {
                        // A code other than 200, or null data, changes nothing, so whatever is on
                        // screen stays.
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                dataList = baseModel.getData();

                                // The whole response, not just the list, is serialized under
                                // product_cache_data_main through the application instance.
                                PreferencesUtils.putString(BaseApplication.getInstance(), "product_cache_data_main", new Gson().toJson(baseModel));

                                // An empty server list is not passed to the adapter, so the
                                // previous rows remain.
                                if (dataList != null && dataList.size() > 0) {
                                    adapter.addData(dataList);
                                }
                            }
                        }
                    }
                });
    }
}
