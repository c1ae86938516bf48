/*
 * Shows short toasts. Text or a string resource goes through a custom layout, or a string resource
 * goes through the platform toast centred on screen. A null context shows nothing.
 */
package com.melvetix.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetix.R;

public class ToastUtils {

	public static void showToast(Context context, String tip) {
		if (context != null) {
			showToastCustom(context, tip);
		}
	}

	private static void showToastCustom(Context context, String tip) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with no parent, and setView then makes it the toast's content.
		View view = layoutInflater.inflate(R.layout.toast_custom, null);
		TextView text = (TextView) view.findViewById(R.id.tipTextView);
		text.setText(tip);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, int resourceId) {
		if (context != null) {
			showToastCustom(context, context.getResources().getString(resourceId));
		}
	}

	public static void showToastCenter(Context context, int resourceId) {
		if (context != null) {
			Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
			// Centred, with x and y offsets of 10 pixels.
			toast.setGravity(Gravity.CENTER, 10, 10);
			toast.show();
		}
	}
}
