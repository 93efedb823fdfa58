package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

/**
 * Picks an age from a wheel; OK hands the number, as text, to the listener and closes. The height
 * and weight dialogs are the same with their own ranges.
 */
public class AgeDialog extends Dialog {

	private final NumberPicker picker;
	private AgeSelectListener listener;

	public AgeDialog(Context context) {
		this(context, "年龄", 18, 80, 25);
	}

	protected AgeDialog(Context context, String title, int min, int max, int value) {
		super(context);
		setContentView(R.layout.dialog_number_picker);
		((TextView) findViewById(R.id.number_picker_title)).setText(title);
		picker = (NumberPicker) findViewById(R.id.number_picker);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		findViewById(R.id.number_picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelected(String.valueOf(picker.getValue()));
				}
				dismiss();
			}
		});
	}

	public void setSelectListener(AgeSelectListener listener) {
		this.listener = listener;
	}
}
