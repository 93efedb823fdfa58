package lib.fortysevendeg.swipelistview;

/**
 * Stand-in for the SwipeListView library's base listener: onClickFrontView(position) when a row's
 * front view is tapped, onClickBackView(position) when its back view is.
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}
