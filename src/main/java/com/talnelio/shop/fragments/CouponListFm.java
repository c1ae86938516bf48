/*
 * Shows one category of coupons as a paged list with pull-to-refresh and load-more. newInstance
 * stores the category string, which is sent with the page number on each request and is kept
 * across recreation under "categoryId" in the instance state. loadData fetches the page in pageNum
 * and hands each successful page to the adapter with its page number, then advances pageNum and
 * isHasMore from the reply's pagination. onRefresh resets to page 1, and onMoreAsked asks for more
 * only while isHasMore is true. getScrollableView exposes the inner RecyclerView to the containing
 * layout.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CouponAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CouponListModel;
import com.talnelio.shop.models.CouponModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 优惠券列表
 */
public class CouponListFm extends BaseFragment
	implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, ScrollableHelper.ScrollableContainer{
	private SuperRecyclerView superRv;
	private List<CouponModel> dataList = new ArrayList<>();
	/**
	 * Kept as a plain field rather than fragment arguments. onSaveInstanceState writes it and
	 * onViewStateRestored reads it back after recreation.
	 */
	private String category;
	/**
	 * Next page to request. It starts at 1, goes back to 1 on refresh or restore, and grows by one
	 * after each page whose pagination reports more.
	 */
	private int pageNum = 1;
	/**
	 * Becomes false once a reply has no pagination or reports no more pages. From then on
	 * load-more requests nothing until a refresh sets it back to true.
	 */
	private boolean isHasMore = true;
	private CouponAdapter adapter;

	/**
	 * Attaches the category to a new instance; the tab host creates each page through this.
	 */
	public static CouponListFm newInstance(String category){
		CouponListFm fragment = new CouponListFm();
		fragment.category = category;
		return fragment;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.coupon_list;
	}

	@Override
	protected void initView(View rootView) {
		superRv = (SuperRecyclerView)rootView.findViewById(R.id.activity_srv);
		superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
		// The adapter gets dataList at creation; later pages reach it through addData with their
		// page number.
		adapter = new CouponAdapter(mainGroup,this,dataList);
		superRv.setAdapter(adapter);
	}

	@Override
	protected void initEvent(View rootView) {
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
		// Hides the load-more spinner before deciding; when isHasMore is false no request is made.
		superRv.hideMoreProgress();
		if(isHasMore) {
			loadData();
		}
	}

	@Override
	public View getScrollableView() {
		return superRv.getRecyclerView();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// After recreation the category is read back and page 1 is loaded again. On a first
		// creation savedInstanceState is null and loading is left to setData.
		if(savedInstanceState != null) {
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

	private void loadData(){
		// Cancels a page still in flight, so one reply fills the list and moves pageNum on.
		unsubscribe();
		subscription = Network.getUserApi().getCouponList(RequestUtil.getCouponList(mainGroup,category,""+pageNum))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseModel<CouponListModel>>() {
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
        public void onNext(BaseModel<CouponListModel> baseModel) {
            // A 200 reply with data passes the page and its number to addData, and any other code
            // shows the server message and leaves pageNum unchanged. Example: a page 1 reply with
            // hasMore true makes pageNum 2, so the next load-more asks for page 2. A later reply
            // with hasMore false keeps pageNum and stops load-more.
            if(baseModel.getCode() == 200) {
                if(baseModel.getData() != null){
					if(pageNum == 1){
						superRv.setAdapter(adapter);
					}
					dataList = baseModel.getData().getList();
					adapter.addData(pageNum,dataList);
					if(baseModel.getPagination() != null && baseModel.getPagination().isHasMore()){
						isHasMore = true;
						pageNum++;
					} else {
						isHasMore = false;
					}
				}
            } else {
                ToastUtils.showToast(mainGroup,baseModel.getMessage());
            }
        }
    });
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing drops the request held in subscription. The list then waits for a refresh, a
		// load-more or a restore before asking again.
		unsubscribe();
	}
}
