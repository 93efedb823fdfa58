package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** A sheet at the bottom of a merchant's page: which comments to show, report an error, or cancel. */
public class MerchantActionSheetDialog extends Dialog {

	private static final int[] ITEMS = { R.id.tv_result, R.id.tv_all, R.id.tv_text, R.id.tv_pic,
			R.id.tv_error, R.id.tv_cancel };

	public MerchantActionSheetDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_action_sheet2);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int id : ITEMS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
