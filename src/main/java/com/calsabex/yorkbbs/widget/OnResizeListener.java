package com.calsabex.yorkbbs.widget;

/** Told when a ResizeLayout's size changes (the keyboard opening or closing). */
public interface OnResizeListener {

	void onResize(int w, int h, int oldw, int oldh);
}
