/*
 * Shows the user's points total and a paged list of point records with pull-to-refresh and
 * load-more. setData opens the progress dialog once and starts the first load; refreshes and
 * load-more requests run without a dialog. A reply is used only if it has a page and a non-empty
 * credit value. The credit goes to the adapter before the page's list, and pageNum advances only
 * while the page's pagination reports more.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.IntegralAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.IntegralListModel;
import com.talnelio.shop.models.IntegralModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyIntegralFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	private IntegralAdapter adapter;
	private SuperRecyclerView superRv;
	/**
	 * Reassigned to each accepted page's list before it is passed to addData.
	 */
	private List<IntegralModel> dataList = new ArrayList<IntegralModel>();
	private int pageNum = 1;
	private boolean isHasMore = true;

    @Override
	protected int initLayoutId() {
		return R.layout.integral;
	}

    @Override
    protected void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.integral));
		superRv = (SuperRecyclerView) view.findViewById(R.id.integral_srv);
		superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new IntegralAdapter(mainGroup, this, dataList, "");
		superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
		view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
		superRv.setRefreshListener(this);
		superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        // Only this first load shows the dialog. loadData never opens one, though each of its
        // callbacks closes it.
        showProgressDialog(getString(R.string.loading));
        loadData();
    }

    @Override
    public void onRefresh() {
        isHasMore = true;
        pageNum = 1;
        refreshData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    /**
     * Public so a caller can restart from page one; onRefresh also reaches it.
     */
    public void refreshData() {
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    private void loadData() {
        // Cancels a pending request so that only the reply for the latest pageNum is handled.
        unsubscribe();
        subscription = Network.getUserApi().getIntegralList(RequestUtil.getUPage(mainGroup, "" + pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<IntegralListModel>>() {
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
                    public void onNext(BaseModel<IntegralListModel> baseModel) {
                        cancelProgressDialog();
                        if (200 == baseModel.getCode()) {
                            // A 200 reply that lacks the page or has an empty credit is ignored
                            // and shows no message.
                            if (null != baseModel.getData() && null != baseModel.getData().getPage() && !StringUtils.isEmpty(baseModel.getData().getCredit())) {
                                if (1 == pageNum) {
                                    superRv.setAdapter(adapter);
                                }
                                dataList = baseModel.getData().getPage().getList();
                                // The total is updated on every accepted page, not only on page 1.
                                adapter.setIntegralCount(baseModel.getData().getCredit());
                                adapter.addData(pageNum, dataList);
                                // Example: page 1 with hasMore true sets pageNum to 2. A later
                                // reply with no pagination leaves pageNum unchanged and sets
                                // isHasMore false, which stops further load-more calls.
                                if (null != baseModel.getData().getPage().getPagination() && baseModel.getData().getPage().getPagination().isHasMore()) {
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
