package lib.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the SwipeListView library (not served). A row holds a front view (id
 * "swipelist_frontview") over a back view (id "swipelist_backview"). Swiping a row to the left
 * opens it: the front slides aside by the width given through SwipeListViewHelper.setOpenWidth(...)
 * and the back view shows; a swipe to the right, or closeOpenedItems(), closes it. A tap on a front
 * view goes to the listener's onClickFrontView(position), on an open back view to
 * onClickBackView(position).
 */
public class SwipeListView extends ListView {

	private final int frontId;
	private final int backId;
	private final int touchSlop;
	private BaseSwipeListViewListener listener;
	private int openWidth;
	private int openedPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		backId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** How far an open row's front slides aside, in pixels. */
	void setOpenWidth(int openWidth) {
		this.openWidth = openWidth;
	}

	/** Closes the open row, if any. */
	public void closeOpenedItems() {
		openedPosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			show(getChildAt(i), false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION
				&& Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			swiping = false;
			closeOpenedItems();
			if (ev.getX() < downX) {
				openedPosition = downPosition;
				show(getChildAt(downPosition - getFirstVisiblePosition()), true);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			swiping = false;
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontId);
			View back = row.findViewById(backId);
			if (front == null || back == null) {
				continue;
			}
			front.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickFrontView(getPositionForView(v));
					}
				}
			});
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickBackView(getPositionForView(v));
					}
				}
			});
			show(row, getFirstVisiblePosition() + i == openedPosition);
		}
	}

	private void show(View row, boolean open) {
		View front = row == null ? null : row.findViewById(frontId);
		View back = row == null ? null : row.findViewById(backId);
		if (front != null && back != null) {
			front.setTranslationX(open ? -openWidth : 0);
			back.setVisibility(open ? VISIBLE : INVISIBLE);
		}
	}
}
