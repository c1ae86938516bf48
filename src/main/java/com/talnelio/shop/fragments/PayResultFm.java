/*
 * Shows either a payment result (success or failure) or an empty-cart panel, with a two-column
 * grid of recommended products below it. setData(Object...) stores the type string. setData() then
 * switches the panels on that string and always starts the recommendation request. The request's
 * response replaces the list, hands it to the adapter and stretches the grid tall enough to show
 * every row. The buttons open the order list, go back to the previous fragment, or go back and
 * then select the first tab of MainActivity.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ScreenUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.adapters.ProductListAdapter;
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
 * 支付结果
 */
public class PayResultFm extends BaseFragment implements View.OnClickListener {

    private SuperRecyclerView superRv;
    private ProductListAdapter adapter;
    private View payResultRl, paySuccessRl, payErrorRl, shopCartNullRl;
    /**
     * Handed to the adapter at construction; onNext later points this field at the response list
     * instead of filling the original one.
     */
    private List<ProductModel> dataList = new ArrayList<ProductModel>();
    /**
     * Any value other than "1" or "2" selects the empty-cart panel, including the "3" that
     * PersonalFm passes in and null when the varargs setData was never called.
     */
    private String type; //1 支付成功  2 支付失败
    /**
     * Never changes from 1 in this class; it is passed to adapter.addData with each response.
     */
    private int pageNum = 1;

    @Override
    protected int initLayoutId() {
        return R.layout.pay_result_fm;
    }

    @Override
    protected void initView(View v) {

        setText((TextView) v.findViewById(R.id.title_tv), getResources().getString(R.string.order));

        superRv = (SuperRecyclerView) v.findViewById(R.id.product_srv);
        // The span of 2 here is what the row count in onNext divides by, so the two must stay in
        // step.
        superRv.setLayoutManager(new GridLayoutManager(mainGroup, 2));
        adapter = new ProductListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);

        paySuccessRl = v.findViewById(R.id.pay_success_rl);
        payErrorRl = v.findViewById(R.id.pay_error_rl);
        payResultRl = v.findViewById(R.id.pay_result_rl);
        shopCartNullRl = v.findViewById(R.id.shop_cart_null_rl);
    }

    @Override
    protected void initEvent(View v) {
        // Back uses the inherited listener; the three result buttons go to onClick below.
        v.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        v.findViewById(R.id.see_order_bt).setOnClickListener(this);
        v.findViewById(R.id.re_shop_bt).setOnClickListener(this);
        v.findViewById(R.id.go_home_bt).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Comparing with the literal first keeps a null type from throwing and sends it to the
        // else branch.
        if ("1".equals(type)) {
            payResultRl.setVisibility(View.VISIBLE);
            paySuccessRl.setVisibility(View.VISIBLE);
            payErrorRl.setVisibility(View.GONE);
            shopCartNullRl.setVisibility(View.GONE);
        } else if ("2".equals(type)){
            payResultRl.setVisibility(View.VISIBLE);
            paySuccessRl.setVisibility(View.GONE);
            shopCartNullRl.setVisibility(View.GONE);
            payErrorRl.setVisibility(View.VISIBLE);
        } else {
            // Only the outer result container is hidden here; the success and failure panels keep
            // whatever visibility the layout gave them.
            shopCartNullRl.setVisibility(View.VISIBLE);
            payResultRl.setVisibility(View.GONE);
        }
        // Runs in every branch, so recommendations load even when the cart is empty.
        loadData();
    }

    @Override
    public void setData(Object... objs) {
        super.setData(objs);
        // Uses the first argument's string form; an empty array or a null first element throws
        // here.
        type = objs[0].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_order_bt:
                startActivity(new Intent(mainGroup, MyOrderActivity.class));
                break;
            case R.id.re_shop_bt:
                // Returns to whatever fragment opened this screen so the user can keep shopping.
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.go_home_bt:
                getFragmentManager().popBackStackImmediate();
                // The tab switch is skipped when the host activity is not MainActivity; the
                // back-stack pop still happens.
                if (mainGroup instanceof MainActivity) {
                    ((MainActivity) mainGroup).switchTabHost(0);
                }

                break;
        }
    }

    /**
     * 更新列表数据
     */
    private void loadData() {
        // Called before reassigning the shared subscription field so that only the newest request
        // is held there.
        unsubscribe();
        // Network work runs on the io scheduler and callbacks run on the main thread, which onNext
        // needs because it touches views.
        subscription = Network.getProductApi()
                .recommendlist(RequestUtil.recommendlist(mainGroup, "10"))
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
                        // Responses with another code or with null data are ignored, leaving the
                        // grid as it was.
                        if (baseModel.getCode() == 200 && baseModel.getData() != null) {
                            dataList = baseModel.getData();
                            adapter.addData(pageNum, dataList);
                            if (dataList != null && dataList.size() > 0) {
                                ViewGroup.LayoutParams params = superRv.getLayoutParams();
                                // Row count is size/2 rounded up, e.g. 5 items give 5/2 + 5%2 = 2
                                // + 1 = 3 rows, times 281dp converted to pixels, so the grid is
                                // sized to fit every row.
                                params.height = (dataList.size() / 2 + (dataList.size() % 2)) * ScreenUtils.dip2px(mainGroup, 281);
                                superRv.setLayoutParams(params);
                            }
                        }
                    }
                });
    }

}
