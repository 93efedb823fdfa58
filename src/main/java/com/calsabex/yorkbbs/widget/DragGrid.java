/*
 * Drags a forum cell in the grid, but only while the adapter is a ForumGridAdapter in edit mode. A
 * press notes the cell under the finger, and a move past the touch slop makes the grid take the
 * gesture. The cell then follows the finger, and a release over another cell asks the adapter to
 * exchange the two.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.calsabex.yorkbbs.adapter.ForumGridAdapter;

/**
 * The grid of the user's favourite forums. While its adapter is in edit mode a forum can be
 * dragged: it follows the finger and, let go over another cell, takes that cell's place.
 */
public class DragGrid extends GridView {

	private final int touchSlop;
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private float downX;
	private float downY;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private boolean editing() {
		return getAdapter() instanceof ForumGridAdapter && ((ForumGridAdapter) getAdapter()).isEditMode();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (editing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			// Children are indexed from the first visible item, hence the subtraction; off the
			// items pointToPosition gives INVALID_POSITION and nothing is dragged.
			dragView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			dragPosition = position;
		} else if (dragView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null || !editing()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is taken from the press: pressed at x 100 and now at 160, the cell is
			// drawn 60 px right of its slot.
			dragView.setTranslationX(ev.getX() - downX);
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
			// Cleared before the drop check, so a cancel, a drop off the items or a drop on the
			// same cell only puts the cell back.
			dragView = null;
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != dragPosition) {
				((ForumGridAdapter) getAdapter()).exchange(dragPosition, target);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
