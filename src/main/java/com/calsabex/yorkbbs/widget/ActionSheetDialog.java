package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** A sheet at the bottom of the screen: pick from the album, take a photo, or cancel. */
public class ActionSheetDialog extends Dialog {

	public ActionSheetDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_action_sheet);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_pickphoto).setOnClickListener(listener);
		findViewById(R.id.tv_snap_photo).setOnClickListener(listener);
		findViewById(R.id.tv_cancel).setOnClickListener(listener);
	}
}
