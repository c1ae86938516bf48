package com.talnelio.shop.activitys;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.RegisterBaseInfoFm;

/**
 * Registration. RegisterBaseInfoFm is the activity's own screen (not on the back stack), so its
 * back button and the last system back close the activity; RegisterOtherInfoFm stacks over it
 * and, once registered, finishes this activity and LoginActivity and opens MainActivity.
 */
public class RegisterActivity extends BaseFragmentActivity {

	@Override
	protected int initLayoutId() {
		return R.layout.account_register;
	}

	@Override
	protected void initView() {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.account_register_fl, new RegisterBaseInfoFm(), "RegisterBaseInfoFm")
				.commit();
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void setData() {
	}
}
