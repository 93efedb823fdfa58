package com.calsabex.yorkbbs.widget;

/** Hears that an ExpandableTextView went back to its first lines. */
public interface OnCollapseListener {
	void onCollapse(ExpandableTextView view);
}
