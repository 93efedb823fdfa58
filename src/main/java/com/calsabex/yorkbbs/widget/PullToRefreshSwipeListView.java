/*
 * Wraps a SwipeListView, which is made during the base constructor and reports its scrolling back
 * to this class. Enabling scroll loading adds a load-more footer once. When the list stops near
 * its end, onScrollStateChanged starts loading through startRefreshing, which also puts the footer
 * into its refreshing state. Once setHasMoreData(false) marks the footer NO_MORE_DATA, no more
 * loads start.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.calsabex.yorkbbs.pullrefreshview.FooterLoadingLayout;
import com.calsabex.yorkbbs.pullrefreshview.LoadingLayout;
import com.calsabex.yorkbbs.pullrefreshview.LoadingState;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;

import lib.fortysevendeg.swipelistview.SwipeListView;

/**
 * The pull-to-refresh wrapper around a swipe list, with the list version's load-more footer: more
 * is loaded when the list comes to rest at its end, until setHasMoreData(false).
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> implements AbsListView.OnScrollListener {

	/** Set while the base constructor makes the list, so it has no initializer. */
	private SwipeListView listView;
	private LoadingLayout footerLoadingLayout;
	/**
	 * Optional; it is told of every scroll state change before the load check runs.
	 */
	private ScrollStateCallBack scrollStateCallBack;

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		listView = new SwipeListView(context, attrs);
		listView.setOnScrollListener(this);
		return listView;
	}

	public void setListViewScrollStateCallBack(ScrollStateCallBack callBack) {
		scrollStateCallBack = callBack;
	}

	/**
	 * Only false changes anything; passing true does not take the footer out of NO_MORE_DATA.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData && footerLoadingLayout != null) {
			footerLoadingLayout.setState(LoadingState.NO_MORE_DATA);
		}
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		// The footer is created and added only the first time loading is enabled; later calls just
		// switch it on or off, so no second footer is added.
		if (scrollLoadEnabled && footerLoadingLayout == null) {
			footerLoadingLayout = new FooterLoadingLayout(getContext());
			// The footer is added as not selectable, so taps on it are not item clicks.
			listView.addFooterView(footerLoadingLayout, null, false);
		}
		if (footerLoadingLayout != null) {
			footerLoadingLayout.setLoadEnabled(scrollLoadEnabled);
		}
	}

	@Override
	public LoadingLayout getFooterLoadingLayout() {
		return footerLoadingLayout;
	}

	@Override
	protected void startRefreshing() {
		super.startRefreshing();
		if (footerLoadingLayout != null) {
			footerLoadingLayout.setState(LoadingState.REFRESHING);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = listView.getAdapter();
		// True when nothing is shown yet, or when the first row sits at the top edge. A first row
		// partly scrolled off, with its top below 0, means the list can still scroll up.
		return adapter == null || adapter.isEmpty() || listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		// The adapter the list returns counts the footer row once one was added. With 20 rows and
		// a footer, the count is 21, so the list is ready once position 19, the last data row, is
		// visible. An absent or empty adapter counts as ready.
		return adapter == null || adapter.isEmpty() || listView.getLastVisiblePosition() >= adapter.getCount() - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateCallBack != null) {
			scrollStateCallBack.onScrollStateChanged(scrollState);
		}
		// Loading starts only when the finger is off the list (idle or flinging), pull loading is
		// enabled, the end is reached, and the footer is absent or not marked NO_MORE_DATA.
		if (isPullLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()
				&& (footerLoadingLayout == null || footerLoadingLayout.getState() != LoadingState.NO_MORE_DATA)) {
			startRefreshing();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
