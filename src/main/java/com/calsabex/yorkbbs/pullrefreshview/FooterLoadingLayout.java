package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;

/** The load-more footer at the end of a list. */
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected String getStateText(LoadingState state) {
		switch (state) {
		case REFRESHING:
			return "正在加载...";
		case NO_MORE_DATA:
			return "没有更多数据了";
		default:
			return "上拉加载更多";
		}
	}
}
