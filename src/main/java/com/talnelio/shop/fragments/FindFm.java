/*
 * Shows the find layout and nothing else: view setup, event wiring, data loading and click
 * handling all do nothing.
 */
package com.talnelio.shop.fragments;

import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.talnelio.shop.R;

/**
 * 发现
 */
public class FindFm extends BaseFragment implements View.OnClickListener{
	@Override
	protected int initLayoutId() {
		return R.layout.find;
	}

	@Override
	protected void initView(View rootView) {

	}

	@Override
	protected void initEvent(View rootView) {

	}

	@Override
	protected void setData() {
	}

	@Override
	public void onClick(View v) {

	}
}
