package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.EventListItem;

/** Loads the page of travel posts the list asks for, with its order and type (-1: any type). */
class TravelListLoadTask extends ItemListTask {

	TravelListLoadTask(TravelListActivity activity) {
		super(activity, activity.categoryId, activity.searchKey, activity.pageIndex, activity.isRefresh,
				activity.refreshListView, activity.contentList, activity.eventItems, activity.eventAdapter,
				activity.footerView, EventListItem[].class);
		params.put("order", String.valueOf(activity.sortOrder));
		params.put("typeid", activity.discountId < 0 ? "" : String.valueOf(activity.discountId));
	}
}
