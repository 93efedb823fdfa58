package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.CategoryFavor;

/** A page of the classified posts the user viewed, the latest first. */
class ItemHistoryTask extends SwipePageTask {

	ItemHistoryTask(MyHistoryActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshList, activity.favorItems, activity.favorAdapter, CategoryFavor[].class);
	}
}
