package com.calsabex.yorkbbs.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows a server's error message, with a button that closes it. It shows itself on construction. */
public class ErrorDialog extends AlertDialog {

	public ErrorDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
		show();
	}
}
