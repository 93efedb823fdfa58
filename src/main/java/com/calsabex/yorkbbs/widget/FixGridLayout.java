/*
 * Places each child in a cell of the set width and height, filling rows left to right from the
 * top-left corner. Each setter requests a layout, so a new cell size shows on the next pass.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows of cells of one fixed size, as many to a row as fit. */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth;
	private int mCellHeight;

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int width) {
		mCellWidth = width;
		requestLayout();
	}

	public void setmCellHeight(int height) {
		mCellHeight = height;
		requestLayout();
	}

	private int columns(int width) {
		// At least one column, also when no cell width is set: a 320 px width with 100 px cells
		// gives 3 columns.
		return Math.max(1, mCellWidth > 0 ? width / mCellWidth : 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellSpecW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellSpecH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpecW, cellSpecH);
		}
		// Rows round up: 7 children in 3 columns need 3 rows.
		int rows = (getChildCount() + columns(width) - 1) / columns(width);
		setMeasuredDimension(width, resolveSize(rows * mCellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = columns(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With 3 columns, child 4 lands in column 1 of row 1.
			int left = (i % columns) * mCellWidth;
			int top = (i / columns) * mCellHeight;
			child.layout(left, top, left + mCellWidth, top + mCellHeight);
		}
	}
}
