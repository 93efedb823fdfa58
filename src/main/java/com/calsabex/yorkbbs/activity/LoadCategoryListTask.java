package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.MyCategory;
import com.calsabex.yorkbbs.util.UserSession;

/** A page of my classified items, or of those I commented on. */
class LoadCategoryListTask extends ForumPageTask {

	LoadCategoryListTask(MineCategoryActivity activity) {
		super(activity, activity.page, activity.refreshing, activity.pullListView, activity.items,
				activity.myCategoryAdapter, MyCategory[].class);
		params.put("uid", UserSession.getUserId(activity));
	}
}
