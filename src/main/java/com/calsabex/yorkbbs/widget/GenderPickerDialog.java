package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The sex picker: male, female or cancel. Each button goes to the listener, which dismisses the dialog. */
public class GenderPickerDialog extends Dialog {

	public GenderPickerDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_gender);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.btn_gender_male).setOnClickListener(listener);
		findViewById(R.id.btn_gender_female).setOnClickListener(listener);
		findViewById(R.id.btn_gender_cancel).setOnClickListener(listener);
	}
}
