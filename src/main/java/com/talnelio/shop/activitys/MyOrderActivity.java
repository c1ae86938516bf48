package com.talnelio.shop.activitys;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.MyOrderFm;

/**
 * My orders. The order tabs are the activity's own screen (not on the back stack), so its
 * back button and the last system back close the activity; order screens stack over it.
 */
public class MyOrderActivity extends BaseFragmentActivity {

	@Override
	protected int initLayoutId() {
		return R.layout.order_fragment_host;
	}

	@Override
	protected void initView() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.order_host_fl, new MyOrderFm(), "MyOrderFm")
				.commit();
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void setData() {
	}
}
