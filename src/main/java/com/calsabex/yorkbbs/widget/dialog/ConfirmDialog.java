package com.calsabex.yorkbbs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** Asks to confirm clearing the cache: confirm or cancel. Each button goes to the listener, which dismisses the dialog. */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_confirm_box);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.dialog_confirm).setOnClickListener(listener);
		findViewById(R.id.dialog_cancel).setOnClickListener(listener);
	}
}
