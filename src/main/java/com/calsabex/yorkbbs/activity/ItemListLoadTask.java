package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.SecondList;

/**
 * Loads the page of second-hand items the list asks for (execute(method)), with its category, city,
 * kind (the type popup's row less one; row 0 is all), sort and search key.
 */
class ItemListLoadTask extends ItemListTask {

	ItemListLoadTask(SecondListActivity activity) {
		super(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefresh,
				activity.refreshListView, null, activity.itemList, activity.adapter, null, SecondList[].class);
		params.put("cityid", activity.cityId);
		params.put("order", String.valueOf(activity.sortIndex));
		params.put("type", activity.typeIndex == 0 ? "" : String.valueOf(activity.typeIndex - 1));
	}
}
