package lib.fortysevendeg.swipelistview;

/**
 * Stand-in for the SwipeListView library's base listener (kept by the code under this short
 * name): a(position) when a row's front view is tapped, b(position) when its back view is.
 */
public class a {

	public void a(int position) {
	}

	public void b(int position) {
	}
}
