package com.calsabex.yorkbbs.pullrefreshview;

import android.view.View;

/** Told when the user pulls down to refresh or reaches the end to load more. */
public interface OnRefreshListener<V extends View> {

	void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
