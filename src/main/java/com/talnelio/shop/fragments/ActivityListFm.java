/*
 * Shows one category of activities as a two-column grid that loads page by page and refreshes on
 * pull. newInstance sets the category, and onSaveInstanceState and onViewStateRestored carry it
 * across recreation, because nothing else keeps the field. Refresh, load-more and restore all call
 * loadData, which requests pageNum for that category, passes the items to the adapter and advances
 * paging from the response. The first page of each successful load is also stored as JSON per
 * category. As a scroll container, it exposes its inner RecyclerView to the parent layout.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ActivityListAdapter;
import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
        ScrollableHelper.ScrollableContainer {
    private SuperRecyclerView superRv;
    private List<ActivityModel> dataList = new ArrayList<>();
    /**
     * Category id sent with every request. It is set only through newInstance or from restored
     * state.
     */
    private String category;
    private ActivityListAdapter adapter;
    private int pageNum = 1;
    private boolean isHasMore = true;

    public static ActivityListFm newInstance(String categoryId) {
        ActivityListFm fragment = new ActivityListFm();
        // Kept in a plain field rather than in fragment arguments, so it is saved by hand in
        // onSaveInstanceState.
        fragment.category = categoryId;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView(View view) {
        superRv = (SuperRecyclerView) view.findViewById(R.id.activity_srv);
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        adapter = new ActivityListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The spinner is hidden first. With isHasMore false, no request is made.
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    @Override
    public View getScrollableView() {
        return superRv.getRecyclerView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the category written in onSaveInstanceState before page 1 is reloaded with
            // it.
            category = savedInstanceState.getString("categoryId");
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryId", category);
    }

    private void loadData() {
        unsubscribe();
        // Category and page are both sent as strings. For example, category "2" with pageNum 3
        // sends "2" and "3".
        subscription = Network.getActivityApi().getActivityList(RequestUtil.getActivityByCategory(
                mainGroup, category, pageNum + ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ActivityListModel>>() {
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
                    public void onNext(BaseModel<ActivityListModel> baseModel) {
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                if (pageNum == 1) {
                                    superRv.setAdapter(adapter);
                                }
                                ActivityListModel activityListModel = baseModel.getData();
                                dataList = activityListModel.getList();
                                adapter.addData(pageNum, dataList);
                                // Only page 1 is cached, keyed by category; category "1", for
                                // example, is stored under "activity_cache_data_by_category1".
                                // Later pages are not stored.
                                if (pageNum == 1) {
                                    PreferencesUtils.putString(BaseApplication.getInstance(),
                                            "activity_cache_data_by_category" + category, new Gson().toJson(baseModel));
                                }
                                // Example: a page 1 response with hasMore true moves pageNum to 2.
                                // A missing pagination or hasMore false stops further load-more
                                // requests until a refresh.
                                if (baseModel.getData().getPagination() != null &&
                                        baseModel.getData().getPagination().isHasMore()) {
                                    isHasMore = true;
                                    pageNum++;
                                } else {
                                    isHasMore = false;
                                }
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
