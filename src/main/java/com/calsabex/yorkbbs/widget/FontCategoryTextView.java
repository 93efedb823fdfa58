package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calsabex.yorkbbs.util.TypefaceHelper;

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

	/** Shows the text in the font at the assets path. */
	public void setCustomTypeface(String fontName) {
		setTypeface(TypefaceHelper.getTypeface(getContext(), fontName));
	}
}
