package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPListItem;

/**
 * Loads the page of the category's services the list asks for, with its key and sort (composite
 * or by popularity); after the last page the "add" row goes below the list.
 */
class PickListLoadTask extends ItemListTask {

	/** The server's sort codes of the sort popup's rows: newest, most viewed. */
	private static final String[] ORDERS = { "0", "2" };

	PickListLoadTask(PickListActivity activity) {
		super(activity, activity.cid, activity.searchKey, activity.page, activity.reload, activity.refreshList,
				activity.listView, activity.items, activity.itemAdapter, activity.footerView, YPListItem[].class);
		params.put("order", ORDERS[activity.sortIndex]);
	}
}
