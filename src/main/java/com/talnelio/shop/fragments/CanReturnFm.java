/*
 * Lists the products of one order that can be returned and opens the return detail screen for the
 * chosen one. setData(Object...) must supply the order number before setData() loads the list.
 * Pull-to-refresh resets pageNum to 1 and reloads. Each loaded list goes to the adapter through
 * addData together with pageNum. The adapter holds this fragment and can call goDetail, which
 * passes the product and the order number to CanReturnDetailFm in the order that fragment reads
 * them.
 */
package com.talnelio.shop.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.OrderCanReturnListProductAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请售后列表
 */
public class CanReturnFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SuperRecyclerView superRv;
    private List<ProductModel> dataList = new ArrayList<>();
    private OrderCanReturnListProductAdapter adapter;
    /**
     * Nothing in this class increases it, so every load reaches the adapter as page 1.
     */
    private int pageNum = 1;
    private String orderSn;

    @Override
    protected int initLayoutId() {
        return R.layout.can_return;
    }

    @Override
    protected void initView(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        setText(titleTv, getResources().getString(R.string.order_all_4));
        superRv = (SuperRecyclerView) view.findViewById(R.id.product_srv);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(mainGroup);
        superRv.setLayoutManager(rvLayoutManager);
        // Passes this fragment so the adapter can call back into it, for example goDetail on a
        // product tap.
        adapter = new OrderCanReturnListProductAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        superRv.setRefreshListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // The only expected argument is the order number. It must be non-null, because toString is
        // called on it.
        orderSn = objects[0].toString();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        pageNum = 1;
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

            default:
                break;
        }
    }

    /**
     * 可退货商品列表
     */
    private void loadData() {
        showProgressDialog(getString(R.string.loading));

        // Cancels any running list request, so a refresh replaces it rather than running alongside
        // it.
        unsubscribe();
        subscription = Network.getProductApi()
                .canreturnproductlist(RequestUtil.canreturnproductlist(mainGroup, orderSn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ProductModel>>>() {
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
                    public void onNext(BaseModel<List<ProductModel>> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // Reassigning dataList leaves the list given to the adapter's
                                // constructor untouched. The adapter sees new data only through
                                // addData.
                                dataList = baseModel.getData();

                                adapter.addData(pageNum, dataList);
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * 详情
     *
     * @param productModel
     */
    public void goDetail(ProductModel productModel) {
        // Argument order matters: CanReturnDetailFm reads the product first and the order number
        // second.
        mainGroup.addFragment(new CanReturnDetailFm(), productModel, orderSn);
    }
}
