package com.calsabex.yorkbbs.widget;

import android.content.Context;

/** Picks a height in cm; see AgeDialog. */
public class HeightDialog extends AgeDialog {

	public HeightDialog(Context context) {
		super(context, "身高(cm)", 140, 220, 170);
	}
}
