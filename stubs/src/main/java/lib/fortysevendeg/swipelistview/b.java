package lib.fortysevendeg.swipelistview;

import android.content.Context;

/** Stand-in for the SwipeListView library's helper (kept by the code under this short name). */
public class b {

	/** Sets how much of an open row's front stays in sight, in pixels. */
	public static void a(Context context, SwipeListView listView, int offsetLeft) {
		listView.setOffsetLeft(offsetLeft);
	}
}
