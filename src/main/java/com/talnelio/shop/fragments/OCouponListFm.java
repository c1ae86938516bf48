/*
 * Lists a set of coupons supplied from outside and sends the one tapped back to the PreOrderFm
 * found in the app's fragment stack. setData(Object...) stores a position and a coupon list; the
 * no-arg setData() then gives that list to CouponAdapter. onItemClicked returns the stored
 * position together with the chosen coupon and then pops this fragment.
 */
package com.talnelio.shop.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CouponAdapter;
import com.talnelio.shop.models.CouponModel;

import java.util.ArrayList;
import java.util.List;

public class OCouponListFm extends BaseFragment {
    private SuperRecyclerView superRv;
    private CouponAdapter adapter;
    private List<CouponModel> dataList = new ArrayList<CouponModel>();

    /**
     * Value received through setData(Object...) and passed back unchanged to
     * PreOrderFm.reslutCoupon with the chosen coupon.
     */
    private int position;

    @Override
    protected int initLayoutId() {
        return R.layout.o_coupon_list;
    }

    @Override
    protected void initView(View rootView) {
        superRv = (SuperRecyclerView) rootView.findViewById(R.id.activity_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new CouponAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        // Passes whatever list the field holds at this point; if setData(Object...) has not run
        // yet, that is the empty list from the field initializer.
        adapter.addData(1, dataList);
    }

    @Override
    public void setData(Object... object) {
        super.setData(object);
        // Expects an Integer first and a List of CouponModel second. Fewer than two arguments
        // throw ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException; the
        // list's elements are not checked by the cast.
        position = (Integer) object[0];
        dataList = (List<CouponModel>) object[1];
    }

    public void onItemClicked(CouponModel cm) {
        // If no PreOrderFm is on the stack, the chosen coupon is dropped, but this fragment is
        // still popped.
        PreOrderFm preOrderFm = (PreOrderFm)AppFragmentManager.getAppManager().getStrackFragment(PreOrderFm.class);
        if (preOrderFm != null) {
            preOrderFm.reslutCoupon(position, cm);
        }
        this.getFragmentManager().popBackStackImmediate();
    }
}
