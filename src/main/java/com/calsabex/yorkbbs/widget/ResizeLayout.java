/*
 * Forwards each size change, after the layout has taken it, to the one listener set, if there is
 * one.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical layout that tells its listener each change of its size. */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener listener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On the first layout the old width and height are 0.
		if (listener != null) {
			listener.onResize(w, h, oldw, oldh);
		}
	}
}
