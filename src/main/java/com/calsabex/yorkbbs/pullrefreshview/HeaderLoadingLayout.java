/*
 * Text of the pull-down header. RELEASE_TO_REFRESH and REFRESHING have their own words; every
 * other state, RESET and PULL_TO_REFRESH included, shows the default pull-down text.
 */
package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;

/** The pull-down header. */
public class HeaderLoadingLayout extends LoadingLayout {

	public HeaderLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected String getStateText(LoadingState state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			return "松开刷新";
		case REFRESHING:
			return "正在刷新...";
		default:
			return "下拉刷新";
		}
	}
}
