package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.EventListItem;

/** Loads the page of trip-companion posts the list asks for. */
class ListLoadTask extends ItemListTask {

	ListLoadTask(ReturnListActivity activity) {
		super(activity, activity.cid, activity.searchKey, activity.page, activity.isRefresh, activity.listView,
				activity.innerList, activity.items, activity.adapter, activity.footerView, EventListItem[].class);
	}
}
