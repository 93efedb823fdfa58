package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.CateringListItem;

/** Loads the page of the merchants the users' reviews recommend that the list asks for (execute(method)). */
class LoadRecommendTask extends ItemListTask {

	LoadRecommendTask(RecommendListActivity activity) {
		super(activity, activity.category.getCid(), activity.searchKey, activity.page, activity.isRefresh,
				activity.pullListView, null, activity.items, activity.adapter, null, CateringListItem[].class);
	}
}
