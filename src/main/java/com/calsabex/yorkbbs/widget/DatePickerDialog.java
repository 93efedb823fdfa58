package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.calsabex.yorkbbs.R;

/** A date picker with an OK button, which hands the date to the listener and closes. */
public class DatePickerDialog extends Dialog {

	private final DatePicker datePicker;
	private DateSelectListener listener;

	public DatePickerDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_date_picker);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		findViewById(R.id.btn_date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDateSelected(String.valueOf(datePicker.getYear()),
							String.format("%02d", datePicker.getMonth() + 1),
							String.format("%02d", datePicker.getDayOfMonth()));
				}
				dismiss();
			}
		});
	}

	/** Shows the date; the month counts from 1, as the forms show it. */
	public void setDate(int year, int month, int day) {
		datePicker.updateDate(year, month - 1, day);
	}

	public void setOnDateSelectListener(DateSelectListener listener) {
		this.listener = listener;
	}
}
