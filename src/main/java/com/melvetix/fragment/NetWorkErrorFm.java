/*
 * Error screen that shows the fixed network error text when setData(Object...) supplied a message.
 * Otherwise it pops itself off the back stack as soon as it starts, and the delete icon also pops
 * it.
 */
package com.melvetix.fragment;

import android.view.View;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.R;
import com.melvetix.util.StringUtils;

public class NetWorkErrorFm extends BaseFragment implements View.OnClickListener, Runnable {

	private int type;
	private TextView tipTextShow;
	private String message;


	@Override
	protected int initLayoutId() {
		return R.layout.network_error;
	}

	@Override
	protected void initView(View view) {
		tipTextShow = (TextView) view.findViewById(R.id.tip_text_show);
	}

	@Override
	protected void initEvent(View view) {
		view.findViewById(R.id.delete_icon).setOnClickListener(this);
	}

	@Override
	protected void setData() {
		if (getActivity() != null && isAdded()) {
			// Only whether a message exists matters here, because its content is never displayed.
			if (!StringUtils.isEmpty(message)) {
				tipTextShow.setText(getString(R.string.network_error));
			} else {
				if (getActivity() != null && isAdded()) {
					getFragmentManager().popBackStackImmediate();
				}
			}
		}
	}

	@Override
	public void setData(Object... objects) {
		super.setData(objects);
		// Expects objects[0] to be the message, which may be null, and objects[1] to be an
		// Integer. Call this before the first onStart, because setData() reads message at that
		// point.
		if (objects != null) {
			if (objects[0] != null) {
				message = objects[0].toString();
			}
			type = (Integer) objects[1];
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_icon) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppFragmentManager.getAppManager().removeFragment(NetWorkErrorFm.class);
	}

	@Override
	public void run() {

	}
}
