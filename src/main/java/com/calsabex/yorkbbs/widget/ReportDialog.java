package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The reasons a post can be reported for; a tap on one goes to the listener. */
public class ReportDialog extends Dialog {

	private static final int[] OPTIONS = { R.id.report_info_fault, R.id.report_price_fraud,
			R.id.report_fake_review, R.id.report_other };

	public ReportDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_report);
		findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int id : OPTIONS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
