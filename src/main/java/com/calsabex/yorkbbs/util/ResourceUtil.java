/*
 * Reads strings, colours, dimensions and the screen width through the application context, so
 * callers need no context of their own. Only dpToPx takes one.
 */
package com.calsabex.yorkbbs.util;

import android.content.Context;

import com.calsabex.yorkbbs.AppGl;

/** Resource lookups through the application context. */
public class ResourceUtil {

	public static String getString(int resId) {
		return AppGl.getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return AppGl.getContext().getResources().getColor(resId);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px,
		// which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return AppGl.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDimensionPixelSize(int resId) {
		return AppGl.getContext().getResources().getDimensionPixelSize(resId);
	}
}
