package com.melvetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melvetix.AppFragmentManager;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.fragment.NetWorkErrorFm;

/**
 * Base for the app's activities. Screens are BaseFragments stacked over the activity's own layout
 * in android.R.id.content, each on the back stack under its simple class name.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

	/**
	 * Tag of the fragment that gets the results coming back to this activity (set by a fragment
	 * before it opens a picker whose answer comes to the activity, such as uCrop).
	 */
	public String currFragmentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(initLayoutId());
		initView();
		initEvent();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	protected abstract int initLayoutId();
	protected abstract void initView();
	protected abstract void initEvent();
	protected abstract void setData();

	/**
	 * Hands objs to the fragment's setData(Object...) before it starts, then shows it over the
	 * current screen.
	 */
	public void addFragment(Fragment fragment, Object... objs) {
		((BaseFragment) fragment).setData(objs);
		String tag = fragment.getClass().getSimpleName();
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	/**
	 * Shows NetWorkErrorFm with the error's message, unless one is already showing.
	 */
	public void networkError(Throwable e) {
		if (AppFragmentManager.getAppManager().getStrackFragment(NetWorkErrorFm.class) == null) {
			addFragment(new NetWorkErrorFm(), e.getMessage(), 0);
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results a fragment asked for carry its index in the upper bits and were delivered by
		// super; those the activity asked for go to the fragment named by currFragmentTag.
		if ((requestCode >> 16) == 0) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(currFragmentTag);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onBackPressed();
		}
		super.onBackPressed();
	}
}
