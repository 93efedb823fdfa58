package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.MyCategory;

/** A page of the user's classified items, or of those the user commented on. */
class LoadUserCategoryListTask extends ForumPageTask {

	LoadUserCategoryListTask(UserCategoryActivity activity) {
		super(activity, activity.pageIndex, activity.isRefresh, activity.refreshListView, activity.categories,
				activity.categoryAdapter, MyCategory[].class);
		params.put("uid", activity.userId);
	}
}
