package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.DatingListItem;

/**
 * Loads the page of dating posts the list asks for: gender (row 1 men, 2 women), kind (row 1 交友,
 * 2 征婚, stored as that number) and order (rows 综合, 人气, 最后更新).
 */
class DatingListLoadTask extends ItemListTask {

	/** The sex stored with a post, by gender row. */
	private static final String[] SEXES = { "", "boy", "girl" };
	/** The server's sort codes, by sort row: newest, most viewed, newest. */
	private static final int[] ORDERS = { 0, 2, 0 };

	DatingListLoadTask(DatingListActivity activity) {
		super(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefreshing,
				activity.refreshList, activity.listView, activity.items, activity.adapter, activity.headerView,
				DatingListItem[].class);
		params.put("types", SEXES[activity.genderIndex]);
		params.put("typeid", String.valueOf(activity.typeIndex));
		params.put("order", String.valueOf(ORDERS[activity.sortIndex]));
	}
}
