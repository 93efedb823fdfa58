package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.EventListItem;

/** Loads the page of events the list asks for, with its category, order, area and distance. */
class LoadEventListTask extends ItemListTask {

	LoadEventListTask(EventListActivity activity) {
		super(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefresh,
				activity.refreshList, activity.listView, activity.items, activity.eventAdapter, activity.headerView,
				EventListItem[].class);
		params.put("order", String.valueOf(activity.sortOrder));
		params.put("area", activity.areaId);
		params.put("distance", String.valueOf(activity.distance));
	}
}
