package com.talnelio.shop.activitys;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.MyShopCartFm;

/**
 * Cart and checkout flow. The cart is the activity's own screen (not on the back stack), so its
 * back button and the last system back close the activity; checkout screens stack over it.
 */
public class ShopProgressActivity extends BaseFragmentActivity {

	@Override
	protected int initLayoutId() {
		return R.layout.order_fragment_host;
	}

	@Override
	protected void initView() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.order_host_fl, new MyShopCartFm(), "MyShopCartFm")
				.commit();
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void setData() {
	}
}
