package com.melvetix.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melvetix.R;

/**
 * A small dialog with a spinner and a message, such as "Loading...".
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.melvetix_progress_dialog);
		((TextView) findViewById(R.id.melvetix_progress_message)).setText(message);
	}
}
