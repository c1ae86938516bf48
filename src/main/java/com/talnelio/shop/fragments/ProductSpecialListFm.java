/*
 * Shows a two-column grid of products for one special and category, loaded page by page from the
 * product API. Pull-to-refresh resets pageNum to 1 and isHasMore to true before loading, and
 * scrolling to the end asks for the next page only while isHasMore holds. Each reply hands its
 * items and the page number they were fetched for to the adapter. The reply then advances pageNum
 * or clears isHasMore, based on its pagination. The two ids are set by newInstance and carried
 * across recreation through the saved state bundle.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.ProductListAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductListModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductSpecialListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnMoreListener, ScrollableHelper.ScrollableContainer {
    private SuperRecyclerView superRv;
    private ProductListAdapter adapter;
    private List<ProductModel> dataList = new ArrayList<>();
    /**
     * The page the next loadData call asks for; it advances only after a page arrives that reports
     * more to come.
     */
    private int pageNum = 1;
    private boolean isHasMore = true;
    private String category;
    private String specialId;

    /**
     * Sets the fields directly rather than through fragment arguments, so after the system
     * recreates the fragment they come back only through the bundle written in
     * onSaveInstanceState.
     */
    public static ProductSpecialListFm newInstance(String specialId, String category) {
        ProductSpecialListFm fragment = new ProductSpecialListFm();
        fragment.category = category;
        fragment.specialId = specialId;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.product_list;
    }

    @Override
    protected void initView(View root) {
        superRv = (SuperRecyclerView) root.findViewById(R.id.activity_srv);
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        adapter = new ProductListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View root) {
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
    }

    /**
     * Fetches whatever page pageNum holds, which is page 1 on a new fragment.
     */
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
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The footer spinner is hidden first, so it also goes away when no pages remain and
        // nothing is fetched.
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
        // Only runs on recreation: it reads back the keys written by onSaveInstanceState (category
        // is stored under "categoryId") and reloads from page 1.
        if (savedInstanceState != null) {
            category = savedInstanceState.getString("categoryId");
            specialId = savedInstanceState.getString("specialId");
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryId", category);
        outState.putString("specialId", specialId);
    }

    /**
     * Requests page pageNum for the stored specialId and category. The reply is observed on the
     * main thread, where onNext can update the adapter, pageNum and isHasMore directly.
     */
    private void loadData() {
        // Cancels a page still in flight, so one reply fills the list and moves pageNum on.
        unsubscribe();
        subscription = Network.getProductApi().
                specialList(RequestUtil.getProductSpecialList(mainGroup, specialId, category, pageNum + ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ProductListModel>>() {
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
                    public void onNext(BaseModel<ProductListModel> baseModel) {
                        // A reply with any other code, or with no data, changes nothing, so the
                        // list and pageNum stay as they were.
                        if (baseModel.getCode() == 200 && baseModel.getData() != null) {
                            if (pageNum == 1) {
                                // Re-attaches the same adapter to the view whenever the first page
                                // arrives, as after a refresh.
                                superRv.setAdapter(adapter);
                            }
                            ProductListModel productListModel = baseModel.getData();
                            dataList = productListModel.getList();
                            adapter.addData(pageNum, dataList);
                            // For example, page 1 arrives reporting more, so pageNum becomes 2 and
                            // the next scroll to the end loads page 2. If page 2 reports no more,
                            // isHasMore turns false and pageNum stays 2, so later scrolls only
                            // hide the spinner. A missing pagination counts as the last page.
                            if (baseModel.getData().getPagination() != null && baseModel.getData().getPagination().isHasMore()) {
                                isHasMore = true;
                                pageNum++;
                            } else {
                                isHasMore = false;
                            }
                        }
                    }
                });
    }
}
