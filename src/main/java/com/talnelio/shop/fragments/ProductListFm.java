/*
 * Shows one category's products in a two-column grid and loads them page by page from the product
 * API. Each loadData call cancels any pending request and asks for page pageNum of the category. A
 * 200 reply that carries data hands that page to the adapter, and pageNum advances only while the
 * server's pagination reports more pages. Pull-to-refresh starts again from page 1, and reaching
 * the end of the list loads the next page only while isHasMore holds.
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

public class ProductListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
		ScrollableHelper.ScrollableContainer {

	private SuperRecyclerView superRv;
	private ProductListAdapter adapter;
	/**
	 * The adapter gets this list when it is created, but each reply then points the field at that
	 * page's list alone.
	 */
	private List<ProductModel> dataList = new ArrayList<ProductModel>();
	/**
	 * The page the next loadData asks for. It starts at 1 and goes up by one after each page the
	 * server marks as having more.
	 */
	private int pageNum = 1;
	/**
	 * Cleared when a reply has no pagination or says there are no more pages; only onRefresh sets
	 * it back to true.
	 */
	private boolean isHasMore = true;
	private String category;

	/**
	 * The category lives only in a field, so onSaveInstanceState writes it under "categoryId" for
	 * onViewStateRestored to read back after recreation.
	 */
	public static ProductListFm newInstance(String category) {
		ProductListFm fragment = new ProductListFm();
		fragment.category = category;
		return fragment;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.product_list;
	}

	@Override
	protected void initView(View view) {
		superRv = (SuperRecyclerView) view.findViewById(R.id.activity_srv);
		superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
		adapter = new ProductListAdapter(mainGroup, this, dataList);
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
		// The more-progress indicator is hidden before the check, so it is hidden even when no
		// further page is requested.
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
			category = savedInstanceState.getString("categoryId");
			// A restored fragment starts paging again from page 1 of the saved category.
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
		// Cancels a page still in flight, so one reply fills the list and moves pageNum on.
		unsubscribe();
		subscription = Network.getProductApi()
				.getProductList(RequestUtil.getProductList(mainGroup, category, "" + pageNum))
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
						if (baseModel.getCode() == 200 && baseModel.getData() != null) {
							if (pageNum == 1) {
								superRv.setAdapter(adapter);
							}
							ProductListModel productListModel = baseModel.getData();
							dataList = productListModel.getList();
							// The adapter gets the page number along with that page's items.
							adapter.addData(pageNum, dataList);
							// Example: page 3 arrives with hasMore true, so pageNum becomes 4 for
							// the next request. With hasMore false or no pagination, pageNum stays
							// at 3 and later scroll-ends request nothing.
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
