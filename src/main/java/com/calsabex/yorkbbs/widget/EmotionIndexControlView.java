/*
 * Draws one dot per page, rebuilding the whole row from a count and the current index on each
 * call.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.util.ResourceUtil;

/** One dot a page, the current page's dot marked. */
public class EmotionIndexControlView extends LinearLayout {

	public EmotionIndexControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void updateIndex(int count, int index) {
		removeAllViews();
		// Each dot is 6 dp square with 3 dp on either side, so dots sit 12 dp apart; an index
		// outside 0 to count-1 marks no dot, and a count of 0 leaves the row empty.
		int size = ResourceUtil.dpToPx(getContext(), 6);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundColor(ResourceUtil.getColor(i == index ? R.color.emotion_index_current : R.color.emotion_index));
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
	}
}
