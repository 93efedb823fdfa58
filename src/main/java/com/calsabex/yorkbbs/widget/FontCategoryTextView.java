package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of the category screens. */
public class FontCategoryTextView extends TextView {

	public FontCategoryTextView(Context context) {
		super(context);
	}

	public FontCategoryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontCategoryTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
