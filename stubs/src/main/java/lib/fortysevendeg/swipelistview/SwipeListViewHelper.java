package lib.fortysevendeg.swipelistview;

import android.content.Context;

/** Stand-in for the SwipeListView library's helper. */
public class SwipeListViewHelper {

	/** Sets how far an open row's front slides aside to show its back, in pixels. */
	public static void setOpenWidth(Context context, SwipeListView listView, int width) {
		listView.setOpenWidth(width);
	}
}
