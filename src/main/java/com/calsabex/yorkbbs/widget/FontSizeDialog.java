package com.calsabex.yorkbbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calsabex.yorkbbs.R;

/** The article text sizes to pick from; a tap on one goes to the listener. */
public class FontSizeDialog extends Dialog {

	private static final int[] OPTIONS = { R.id.text_bigger, R.id.text_big, R.id.text_small };

	public FontSizeDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_font_size);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		for (int id : OPTIONS) {
			findViewById(id).setOnClickListener(listener);
		}
	}
}
