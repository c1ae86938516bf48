/*
 * Shows the user's favorite activities in a two-column grid, loaded page by page from the user
 * API, and lets the user delete one. initView builds the adapter over dataList, initEvent wires
 * pull-to-refresh and load-more, and setData starts the first request. onRefresh, onMoreAsked and
 * state restore all lead into loadData, which requests pageNum and, after a successful page, moves
 * pageNum and isHasMore forward. delFavorite uses the same subscription field and reloads from
 * page one once the server confirms the delete.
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

public class ActivityFavoriteListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnMoreListener, ScrollableHelper.ScrollableContainer {
    private SuperRecyclerView superRv;
    private List<ActivityModel> dataList = new ArrayList<>();
    private ActivityListAdapter adapter;
    /**
     * Next page to request. It starts at 1 and only advances after a successful response that
     * reports more pages.
     */
    private int pageNum = 1;
    /**
     * Becomes false once a response has no pagination or reports no more pages. onMoreAsked then
     * stops requesting until onRefresh sets it back to true.
     */
    private boolean isHasMore = true;
    private boolean isEdit;

    public static ActivityFavoriteListFm newInstance() {
        ActivityFavoriteListFm fragment = new ActivityFavoriteListFm();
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

    /**
     * The adapter is created in initView, so this must not be called before the view is built.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        adapter.setIsEdit(isEdit);
    }

    @Override
    public void onRefresh() {
        // Both paging fields are reset so that loadData asks for page 1 again and load-more works
        // again afterwards.
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The footer spinner is hidden in every case. With isHasMore false the call ends here and
        // nothing is loaded.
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
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void loadData() {
        // Called before the new request is stored in subscription, so that field holds one request
        // at a time.
        unsubscribe();
        subscription = Network.getUserApi().getFavoriteActivityList(RequestUtil.getFavoriteList(
                mainGroup, "1", pageNum + ""))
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
                                // pageNum 1 here means an initial load, a refresh or a restore, so
                                // the adapter is set on the list again before the first page is
                                // handed over.
                                if (pageNum == 1) {
                                    superRv.setAdapter(adapter);
                                }
                                ActivityListModel activityListModel = baseModel.getData();
                                dataList = activityListModel.getList();
                                adapter.addData(pageNum, dataList);
                                // Example: page 1 returns hasMore true, so pageNum becomes 2 and
                                // the next load-more asks for page 2. If pagination is null or
                                // hasMore is false, pageNum stays where it is and later load-more
                                // calls load nothing.
                                if (baseModel.getData().getPagination() != null &&
                                        baseModel.getData().getPagination().isHasMore()) {
                                    isHasMore = true;
                                    pageNum++;
                                } else {
                                    isHasMore = false;
                                }
                            }
                        } else {
                            // Any code other than 200 leaves the paging state untouched and only
                            // shows the server's message.
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    public void delFavorite(String id) {
        unsubscribe();
        // The dialog is closed again in onCompleted or onError.
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getActivityApi().delFavorite(RequestUtil.activityFavorite(mainGroup, id))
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
                            // A successful delete reloads the list from page 1, because onRefresh
                            // resets pageNum and isHasMore.
                            onRefresh();
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
