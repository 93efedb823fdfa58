package com.calsabex.yorkbbs.pullrefreshview;

/** The states of a pull-to-refresh header or load-more footer. */
public enum LoadingState {
	RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
}
