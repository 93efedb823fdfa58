package com.calsabex.yorkbbs.widget;

import android.content.Context;

/** Picks a weight in kg; see AgeDialog. */
public class WeightDialog extends AgeDialog {

	public WeightDialog(Context context) {
		super(context, "体重(kg)", 35, 150, 60);
	}
}
