/*
 * The base onCreate calls initView, initEvent and setData in that order. initView adds both login
 * fragments to one container in one transaction, and setData then selects the password tab. After
 * that, each tab click calls showTab again to swap the tab selection and which fragment is
 * visible.
 */
package com.talnelio.shop.activitys;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.LoginAccountFm;
import com.talnelio.shop.fragments.LoginQuickFm;

/**
 * Login, with two tabs: password login and quick (SMS code) login. Both fragments are the
 * activity's own screen (not on the back stack); the tabs show one and hide the other.
 * "Register" opens RegisterActivity.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView accountTabTv;
	private TextView quickTabTv;
	private Fragment loginAccountFm;
	private Fragment loginQuickFm;

	@Override
	protected int initLayoutId() {
		return R.layout.account_login;
	}

	@Override
	protected void initView() {
		accountTabTv = (TextView) findViewById(R.id.account_tab_account_tv);
		quickTabTv = (TextView) findViewById(R.id.account_tab_quick_tv);
		// Both fragments are created and added up front, so switching tabs only toggles visibility
		// and neither fragment is rebuilt.
		loginAccountFm = LoginAccountFm.newInstance();
		loginQuickFm = LoginQuickFm.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.account_login_fl, loginAccountFm, "LoginAccountFm")
				.add(R.id.account_login_fl, loginQuickFm, "LoginQuickFm")
				.commit();
	}

	@Override
	protected void initEvent() {
		accountTabTv.setOnClickListener(this);
		quickTabTv.setOnClickListener(this);
		findViewById(R.id.account_register_tv).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		showTab(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account_tab_account_tv:
				showTab(true);
				break;
			case R.id.account_tab_quick_tv:
				showTab(false);
				break;
			case R.id.account_register_tv:
				// Opens registration on top of this activity, which stays in the activity stack.
				openActivity(RegisterActivity.class);
				break;
		}
	}

	private void showTab(boolean account) {
		// The two tab views and the two fragments are always set opposite each other, so one tab
		// is selected and one fragment shown.
		accountTabTv.setSelected(account);
		quickTabTv.setSelected(!account);
		// Show and hide go in one transaction, so the switch happens as a single step. commit runs
		// it asynchronously on the main thread.
		getSupportFragmentManager().beginTransaction()
				.show(account ? loginAccountFm : loginQuickFm)
				.hide(account ? loginQuickFm : loginAccountFm)
				.commit();
	}
}
