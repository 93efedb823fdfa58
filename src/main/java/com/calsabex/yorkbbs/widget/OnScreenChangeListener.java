package com.calsabex.yorkbbs.widget;

/** Told when an EmotionHorizontalScroller settles on a page (selected) that differs from the last one (changed). */
public interface OnScreenChangeListener {

	void onScreenSelected(int position);

	void onScreenChanged(int position);
}
