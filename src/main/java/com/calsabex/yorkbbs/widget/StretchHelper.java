package com.calsabex.yorkbbs.widget;

import android.view.View;

/**
 * The height a stretched header takes for a downward drag: from its bottom at the touch (startY)
 * towards endY, nearing it more slowly the further the drag goes.
 */
class StretchHelper {

	private final int startY;
	private final int range;

	StretchHelper(View view, int startX, int startY, int endX, int endY) {
		this.startY = startY;
		this.range = endY - startY;
	}

	int calculateHeight(float dy) {
		return dy <= 0 ? startY : startY + (int) (range * dy / (dy + range));
	}
}
