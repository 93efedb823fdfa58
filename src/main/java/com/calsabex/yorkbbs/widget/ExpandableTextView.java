package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows its first lines until it is expanded; toggle() switches between the two, and
 * the listeners hear of each change.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;

	private boolean expanded;
	private OnCollapseListener collapseListener;
	private OnExpandListener expandListener;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	public void toggle() {
		expanded = !expanded;
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		if (expanded && expandListener != null) {
			expandListener.onExpand(this);
		} else if (!expanded && collapseListener != null) {
			collapseListener.onCollapse(this);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
		collapseListener = listener;
		return this;
	}

	public ExpandableTextView setOnExpandListener(OnExpandListener listener) {
		expandListener = listener;
		return this;
	}
}
