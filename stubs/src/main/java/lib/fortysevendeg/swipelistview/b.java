package lib.fortysevendeg.swipelistview;

import android.content.Context;

/** Stand-in for the SwipeListView library's helper (kept by the code under this short name). */
public class b {

	/** Sets how far an open row's front slides aside to show its back, in pixels. */
	public static void a(Context context, SwipeListView listView, int width) {
		listView.setOpenWidth(width);
	}
}
