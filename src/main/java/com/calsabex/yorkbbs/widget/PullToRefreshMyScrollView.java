/*
 * Tells the pull-to-refresh base when its scroll view is at the top or the bottom of its content.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;

/** Pull-to-refresh around a MyScrollView holding a single child. */
public class PullToRefreshMyScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The scroll view is made without the XML attributes, which stay with the wrapper.
		return new MyScrollView(context, null);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = refreshableView.getChildAt(0);
		// The check uses the wrapper's height. With content 2000 tall and a wrapper 800 tall,
		// pull-up is ready from scrollY 1200. Content shorter than the wrapper is always ready.
		return child != null && refreshableView.getScrollY() >= child.getHeight() - getHeight();
	}
}
