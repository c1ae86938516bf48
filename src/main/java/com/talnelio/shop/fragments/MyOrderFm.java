/*
 * Shows the user's orders in five tabs, one MyOrderListFm per status code "-1", "1", "2", "3" and
 * "4", in that order. initView creates the pages first, then attaches the adapter and binds the
 * indicator. The adapter serves pages from fragmentList and titles from fixed strings by position.
 * The back button closes MyOrderActivity through AppManager instead of using the shared back
 * listener.
 */
package com.talnelio.shop.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的订单
 */
public class MyOrderFm extends BaseFragment implements View.OnClickListener{
	private TabPageIndicator indicator;
	private ViewPager pager;
	private MyOrderAdapter adapter;
    /**
     * The index in this list is the tab position. getCount's fixed 5 must match the number of
     * pages added in initView.
     */
    private final List<MyOrderListFm> fragmentList = new ArrayList<>();

    @Override
	protected int initLayoutId() {
		return R.layout.order;
	}

    @Override
	protected void initView(View view) {
        // The first tab passes "-1" and the others pass 1 to 4, lining up by position with the
        // titles in getPageTitle.
        fragmentList.add(MyOrderListFm.newInstance("-1"));
        fragmentList.add(MyOrderListFm.newInstance("1"));
        fragmentList.add(MyOrderListFm.newInstance("2"));
        fragmentList.add(MyOrderListFm.newInstance("3"));
        fragmentList.add(MyOrderListFm.newInstance("4"));
		setText((TextView) view.findViewById(R.id.title_tv), getString(R.string.my_fruit));
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator_tpi);
		pager = (ViewPager) view.findViewById(R.id.pager_vp);
		adapter = new MyOrderAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

    @Override
    protected void initEvent(View view) {
		view.findViewById(R.id.common_back).setOnClickListener(this);
	}

    @Override
    protected void setData() {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.common_back:
                AppManager.getAppManager().finishActivity(MyOrderActivity.class);
                break;
            default:
                break;
        }
	}

	class MyOrderAdapter extends CustomFragmentStatePagerAdapter{
		public MyOrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
            return fragmentList.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
            // Positions 0 to 3 each get their own title; any other position, here only 4, gets the
            // last one.
            return position == 0 ? getString(R.string.order_all_0) : position == 1 ? getString(R.string.order_all_1) : position == 2 ? getString(R.string.order_all_2) : position == 3 ? getString(R.string.order_all_3) : getString(R.string.order_all_4);
		}

		@Override
		public int getCount() {
			return 5;
		}
	}
}
