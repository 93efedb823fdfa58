/*
 * Builds its content in code: a spinner with the message beside it, padded in raw pixels.
 */
package com.calsabex.yorkbbs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message, shown while a request runs. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// Taps outside do not close the dialog, but the back key still can, because cancelable is
		// left at its default.
		setCanceledOnTouchOutside(false);
	}
}
