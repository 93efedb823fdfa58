package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.CategoryFavor;

/** A page of the user's favourite classified posts. */
class FavoriteCategoriesTask extends SwipePageTask {

	FavoriteCategoriesTask(FavorTopicActivity activity) {
		super(activity, activity.pageIndex, activity.isRefresh, activity.pullRefreshListView, activity.categoryFavors, activity.categoryAdapter, CategoryFavor[].class);
	}
}
