package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** A sheet at the bottom of a merchant's page: which reviews to show by rating, report an error, or close. */
public class CommentFilterDialog extends Dialog {

	private static final int[] ITEMS = { R.id.comment_all_tv, R.id.comment_good_tv, R.id.comment_normal_tv,
			R.id.comment_bad_tv, R.id.error_tv, R.id.close_layout };

	public CommentFilterDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_comment_filter);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int id : ITEMS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
