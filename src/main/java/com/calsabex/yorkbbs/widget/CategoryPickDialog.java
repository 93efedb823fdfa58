package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The event categories to post in; a tap on one goes to the listener. */
public class CategoryPickDialog extends Dialog {

	private static final int[] OPTIONS = { R.id.dialog_wkst_yule, R.id.dialog_wkst_shetuan, R.id.dialog_wkst_jiaoyu,
			R.id.dialog_wkst_tongcheng, R.id.dialog_wkst_yuanjing };

	public CategoryPickDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_category_pick);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int id : OPTIONS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
