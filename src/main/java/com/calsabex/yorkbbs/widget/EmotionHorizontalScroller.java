/*
 * Holds pages side by side and turns between them by scrolling its own content. Touches reach the
 * pages until a sideways move passes the touch slop, and from then on the drag scrolls the
 * content. On release it snaps to a page through a Scroller, which computeScroll plays out frame
 * by frame, and the listener is told.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** Pages side by side, each as wide as the view; a sideways drag turns to the next or previous page. */
public class EmotionHorizontalScroller extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	private OnScreenChangeListener listener;
	private int currentScreen;
	private float downX;
	private float lastX;
	private boolean dragging;

	public EmotionHorizontalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every page is measured at exactly the view's width; the view's height is the tallest
			// page, held to what the parent allows.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i starts at i widths, so a scroll x of screen times width shows that page.
			child.layout(i * (r - l), 0, (i + 1) * (r - l), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// lastX minus x is positive when the finger goes left, which raises the scroll x and
			// moves the pages left with the finger.
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = event.getX() - downX;
			// A release more than a quarter width from the press turns a page against the finger's
			// direction: on a 400 px view a finger that moved 150 px left gives signum -1, so the
			// next page; under 100 px it returns to the current one.
			snapToScreen(Math.abs(moved) > getWidth() / 4 ? currentScreen - (int) Math.signum(moved) : currentScreen);
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** Scrolls to the page and tells the listener. */
	public void snapToScreen(int screen) {
		// Clamped to the pages that exist, and 0 when there are none; selection is reported on
		// every call, a change only when the page differs.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0, 300);
		invalidate();
		boolean changed = screen != currentScreen;
		currentScreen = screen;
		if (listener != null) {
			listener.onScreenSelected(screen);
			if (changed) {
				listener.onScreenChanged(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
