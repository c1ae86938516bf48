/*
 * Shows the user's activities in a two-column grid, paged with pull-to-refresh and load-more. Each
 * loadData call shows a progress dialog, cancels the previous request and asks for pageNum. A
 * successful reply goes to the adapter with its page number, and pageNum advances only while the
 * server reports more pages. refreshData is public and is also what onRefresh calls; it resets to
 * page one before loading.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.MyActivityAdapter;
import com.talnelio.shop.models.ActivityListModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyActivityFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	private MyActivityAdapter adapter;
	private SuperRecyclerView superRv;
	/**
	 * Reassigned to each reply's page list before that list goes to addData.
	 */
	private List<ActivityModel> dataList = new ArrayList<ActivityModel>();
	private int pageNum = 1;
	/**
	 * Set false when a reply has no pagination or no more pages. After that, onMoreAsked does
	 * nothing until refreshData runs.
	 */
	private boolean isHasMore = true;

	@Override
	protected int initLayoutId() {
		return R.layout.my_activity;
	}

    @Override
    protected void initView(View view) {
		setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.my_activity));
		superRv = (SuperRecyclerView) view.findViewById(R.id.activity_srv);
		// Two items per row.
		superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
		adapter = new MyActivityAdapter(mainGroup, this, dataList);
		superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
		superRv.setRefreshListener(this);
		view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
		superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

	@Override
	public void onRefresh() {
		refreshData();
	}

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The load-more spinner is hidden at once; the load that follows shows the progress dialog
        // instead.
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    public void refreshData() {
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    private void loadData() {
        // Closed in onNext, onError or onCompleted, whichever comes first.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getActivityApi().myActivity(RequestUtil.getUPage(mainGroup, "" + pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        cancelProgressDialog();
                        // Non-200 codes show the server's message as a toast. A 200 reply with
                        // null data changes nothing.
                        if (200 == baseModel.getCode()) {
                            if (null != baseModel.getData()) {
                                // Page 1 comes from the first load or a refresh. The adapter is
                                // set on the view again before receiving it.
                                if (1 == pageNum) {
                                    superRv.setAdapter(adapter);
                                }
                                dataList = baseModel.getData().getList();
                                adapter.addData(pageNum, dataList);
                                // Example: a reply to page 3 with hasMore true sets pageNum to 4
                                // for the next load-more. With hasMore false or no pagination,
                                // pageNum stays 3 and load-more stops.
                                if (null != baseModel.getData().getPagination() && baseModel.getData().getPagination().isHasMore()) {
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
