package com.calsabex.yorkbbs.pullrefreshview;

/** Told the scroll state of the wrapped list. */
public interface ScrollStateCallBack {

	void onScrollStateChanged(int scrollState);
}
