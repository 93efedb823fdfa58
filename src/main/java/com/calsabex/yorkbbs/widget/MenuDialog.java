package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The nearby list's menu at the top right: the three sort orders, clear my position, back to the forum. */
public class MenuDialog extends Dialog {

	private static final int[] ITEMS = { R.id.menu_recommend, R.id.menu_recently, R.id.menu_newest_post,
			R.id.menu_clear, R.id.menu_home };

	public MenuDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_menu);
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
	}

	public void setOnMenuClickListener(View.OnClickListener listener) {
		for (int id : ITEMS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
