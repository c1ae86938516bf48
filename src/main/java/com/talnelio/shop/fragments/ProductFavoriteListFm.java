/*
 * Lists the user's favorited products in a two-column grid that supports pull-to-refresh and
 * load-more paging. loadData asks for page pageNum and hands the returned items to the adapter
 * along with that page number. It moves pageNum on only while the server's pagination says more
 * pages exist, and isHasMore then stops further load-more requests. A refresh, a restored view
 * state and a successful delFavorite each go back to page 1 before calling loadData. loadData and
 * delFavorite share the one subscription field, so starting either drops the request held there.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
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

public class ProductFavoriteListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, ScrollableHelper.ScrollableContainer {

    private SuperRecyclerView superRv;
    private ProductListAdapter adapter;
    /**
     * The adapter was built with this initial empty list. Each reply then replaces the field with
     * that page's items, so afterwards it holds only the latest page.
     */
    private List<ProductModel> dataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1, and advanced only after a reply that reports more
     * pages.
     */
    private int pageNum = 1;
    private boolean isHasMore = true;
    /**
     * Forwarded to the adapter by setIsEdit. The adapter is created in initView, so setIsEdit must
     * not be called before that.
     */
    boolean isEdit = false;

    public static ProductFavoriteListFm newInstance() {
        return new ProductFavoriteListFm();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.product_list;
    }

    @Override
    protected void initView(View rootView) {
        superRv = (SuperRecyclerView) rootView.findViewById(R.id.activity_srv);
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        // The adapter receives this fragment as well as the list.
        adapter = new ProductListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View rootView) {
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        // The first load uses pageNum as it stands, which is 1 on a new instance.
        loadData();
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        adapter.setIsEdit(this.isEdit);
    }

    @Override
    public void onRefresh() {
        // Resetting both fields lets loadData fetch page 1 again, even after the last page had
        // been reached.
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The load-more spinner is hidden straight away. When isHasMore is false no request is
        // sent, so scrolling past the last page does nothing.
        superRv.hideMoreProgress();
        if (isHasMore)
            loadData();
    }

    @Override
    public View getScrollableView() {
        return superRv.getRecyclerView();
    }

    // reload from the first page after the state has been restored
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null bundle means there is nothing to restore, so no extra request is sent.
        if (savedInstanceState != null) {
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void loadData() {
        // Cancels a page still in flight, so one reply fills the list and moves pageNum on.
        unsubscribe();
        // Sends a fixed "2" argument and the page number as a string; for example, pageNum 3 sends
        // "3".
        subscription = Network.getUserApi().getFavoriteList(RequestUtil.getFavoriteList(mainGroup, "2", pageNum + ""))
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
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // Only the first page reattaches the adapter; later pages go
                                // straight to addData along with their page number.
                                if (pageNum == 1) {
                                    superRv.setAdapter(adapter);
                                }
                                ProductListModel productListModel = baseModel.getData();
                                dataList = productListModel.getList();
                                adapter.addData(pageNum, dataList);
                                // pageNum moves on only when a pagination block exists and reports
                                // more pages; a missing block counts as the last page. For
                                // example, page 2 with hasMore true makes pageNum 3 and keeps
                                // isHasMore true.
                                if (baseModel.getData().getPagination() != null && baseModel.getData().getPagination().isHasMore()) {
                                    isHasMore = true;
                                    pageNum++;
                                } else {
                                    isHasMore = false;
                                }
                            }
                        } else {
                            // A non-200 code shows the server's message and leaves pageNum and
                            // isHasMore unchanged. A 200 reply with null data also changes
                            // nothing.
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Removes one favorite by product id, dropping any page load in flight. On success, the whole
     * list is fetched again from page 1 instead of the item being removed locally.
     */
    public void delFavorite(String pid) {
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi().delFavorite(RequestUtil.productFavorite(mainGroup, pid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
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
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.getCode() == 200) {
                            ToastUtils.showToast(mainGroup, getString(R.string.del_success));
                            // reload the list from the first page
                            pageNum = 1;
                            isHasMore = true;
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

}
