package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The marital status picker: married, single or cancel. Each button goes to the listener, which dismisses the dialog. */
public class MaritalPickerDialog extends Dialog {

	public MaritalPickerDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_marital);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.btn_marital_married).setOnClickListener(listener);
		findViewById(R.id.btn_marital_unmarried).setOnClickListener(listener);
		findViewById(R.id.btn_marital_cancel).setOnClickListener(listener);
	}
}
