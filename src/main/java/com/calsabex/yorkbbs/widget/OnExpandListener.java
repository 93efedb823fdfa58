package com.calsabex.yorkbbs.widget;

/** Hears that an ExpandableTextView shows all its text. */
public interface OnExpandListener {
	void onExpand(ExpandableTextView view);
}
