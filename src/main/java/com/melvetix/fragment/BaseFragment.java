/*
 * Base for fragments hosted in a BaseFragmentActivity. onCreateView inflates the subclass layout
 * and calls its hooks in a fixed order, onStart loads data once per instance, and onDestroyView
 * cancels the stored Rx subscription. Each fragment also has one progress dialog, opened or closed
 * directly or through a handler message, and a back listener that hides the keyboard and pops the
 * back stack.
 */
package com.melvetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.R;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.CommonUtils;
import com.melvetix.view.ProgressDialog;

import rx.Subscription;

public abstract class BaseFragment extends Fragment {
	/**
	 * onDestroyView sets this to true and onCreateView sets it to false again, so subclasses can
	 * check whether the view still exists.
	 */
	protected boolean isDestoryView = false;
	protected BaseFragmentActivity mainGroup;
	/**
	 * This is the only subscription that unsubscribe() cancels when the view is destroyed.
	 */
	protected Subscription subscription;
	private boolean isDataSet = false;

	protected View.OnClickListener onClickListenerBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mainGroup != null) {
				CommonUtils.setHideInputMethod(mainGroup);
			}
			getFragmentManager().popBackStackImmediate();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseFragmentActivity, or this cast throws
		// ClassCastException.
		mainGroup = (BaseFragmentActivity) activity;
		AppFragmentManager.getAppManager().addFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isDestoryView = false;
		int layoutId = initLayoutId();
		View view = inflater.inflate(layoutId, container, false);
		initView(view);
		// setMapView runs after initView, so it can use views found there, and before initEvent
		// attaches listeners.
		setMapView(savedInstanceState);
		initEvent(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestoryView = true;
		unsubscribe();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void unsubscribe() {
		// A null or already cancelled subscription is skipped, so calling this twice does no harm.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// isDataSet limits setData() to the first onStart of this instance; later restarts, such as
		// returning from another screen, do not reload.
		if (!isDataSet) {
			setData();
		}
		isDataSet = true;
	}

	protected abstract int initLayoutId();
	protected abstract void initView(View view);
	protected abstract void initEvent(View view);
	protected abstract void setData();

	public void setMapView(Bundle savedInstanceState) {
	}

	public void setData(Object... objects) {

	}

	public void onBackPressed() {

	}

	protected void setTitle(View titleTV, String titleStr) {
		if (titleTV != null)
			((TextView) titleTV).setText(titleStr);
	}

	public void setText(TextView textView, String titleStr) {
		textView.setText(titleStr);
	}

	private Handler progressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A what of 200 opens the loading dialog, and any other what closes it.
			if (msg.what == 200) {
				showProgressDialog(getString(R.string.loading));
			} else {
				cancelProgressDialog();
			}
			return false;
		}
	});


	private ProgressDialog progressDialog;

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		// A dialog still showing is dismissed before the new one replaces it, so only one is ever
		// open and cancelProgressDialog always reaches it.
		cancelProgressDialog();
		progressDialog = new ProgressDialog(mainGroup, R.style.progressDialog, message);
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			// Queued what-200 messages are dropped so that a pending request cannot replace this
			// dialog later.
			progressHandler.removeMessages(200);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void cancelProgressDialog() {
		// Queued what-200 messages are removed first, so a show that was posted but not yet
		// handled is dropped instead of opening after the cancel.
		progressHandler.removeMessages(200);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
