package com.calsabex.yorkbbs.gallery.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Views the gallery's open and close animations work on. */
public class ActivityTransitionHelper {

	/** The root of the screen's own layout, whose background the animations fade. */
	public static View getRootView(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
