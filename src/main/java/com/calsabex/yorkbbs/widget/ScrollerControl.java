/*
 * A horizontal page indicator: a rounded bar across the bottom third of the view with a rounded
 * block one page-width wide drawn over it, its left edge at position pixels. setNumPages must come
 * first, since setCurrentPage checks against numPages and the page width divides by it.
 * setCurrentPage snaps the block to a page boundary, while setPosition moves it to any pixel
 * offset. Both store position and call invalidate so onDraw repaints, and onSizeChanged recomputes
 * position from the current page when the width changes.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.calsabex.yorkbbs.R;

public class ScrollerControl extends View {

	private int currentPage;
	private int numPages;
	private int position;

	private RectF backgroundRect = new RectF();
	private RectF progressRect = new RectF();

	private Paint backgroundPaint;
	private Paint progressPaint;

	private int fadeDuration;
	private int scrollDuration;
	private float cornerRadius;
	private Animation fadeAnimation;

	public ScrollerControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollerControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScrollerControl);
		// Both colors fall back to the same default when the attribute is absent.
		int backgroundColor = a.getColor(0, 0xFF33B5E5);
		int progressColor = a.getColor(1, 0xFF33B5E5);

		scrollDuration = a
				.getInteger(2, 2000);
		fadeDuration = a
				.getInteger(3, 500);
		cornerRadius = a
				.getDimension(4, 0f);
		a.recycle();

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		progressPaint = new Paint();
		progressPaint.setColor(progressColor);

		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setDuration(fadeDuration);
		fadeAnimation.setRepeatCount(0);
		fadeAnimation.setInterpolator(new LinearInterpolator());
		fadeAnimation.setFillEnabled(true);
		fadeAnimation.setFillAfter(true);
	}

	/** current pager */
	public int getCurrentPage() {
		return currentPage;
	}

	/** number of pager */
	public int getNumPages() {
		return numPages;
	}

	/**
	 * Set number of pager,
	 * 
	 * @param numPages
	 *            number of pages
	 * */
	public void setNumPages(int numPages) {
		if (numPages <= 0) {
			throw new IllegalArgumentException("numPages must be positive");
		}

		this.numPages = numPages;
		invalidate();
	}

	/**
	 * Set the current page
	 * 
	 * @param currentPage
	 *            current page number
	 */
	public void setCurrentPage(int currentPage) {
		// Valid pages are 0 to numPages - 1; with 3 pages, 3 throws.
		if (currentPage < 0 || currentPage >= numPages) {
			throw new IllegalArgumentException(
					"currentPage parameter out of bounds");
		}

		// Returns before touching position or calling invalidate, so a position set through
		// setPosition is kept when the same page is set again.
		if (this.currentPage == currentPage) {
			// Current page unchanged.
			return;
		}

		this.currentPage = currentPage;
		// Example: width 300 and 3 pages give a page width of 100, so page 2 puts position at 200.
		this.position = currentPage * getPageWidth();
		invalidate();
	}

	public int getPageWidth() {
		// Integer division drops the remainder: width 305 with 3 pages gives 101, leaving 2 pixels
		// past the last page.
		return getWidth() / numPages;
	}

	/**
	 * Draw the indicator at the provided position.
	 * 
	 * @param position
	 *            indicator position
	 */

	public void setPosition(int position) {
		// Only redraw if the position has changed.
		if (this.position != position) {
			this.position = position;
			invalidate();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Recalculate the new current position.
		position = currentPage * getPageWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Integer arithmetic: height 30 gives a top of 20, so the bar covers y 20 to 30 while the
		// block below spans the full height.
		backgroundRect.set(0f, getHeight() * 2 / 3, getWidth(), getHeight());
		canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius,
				backgroundPaint);

		// Width is computed the same way as getPageWidth; with position 200 and width 300 over 3
		// pages the block runs from x 200 to 300.
		progressRect.set(position, 0f, position
				+ ((getWidth()) / numPages), getHeight());
		canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,
				progressPaint);
	}
}
