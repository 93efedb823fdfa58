package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.bean.YPListItem;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.JsonObject;

/**
 * Loads the page of the category's listings the list asks for, with its key, area, distance from
 * the user's position and sort; after the last page the "add" row goes below the list. The map then
 * shows the located ones.
 */
class YPListLoadTask extends ItemListTask {

	private final YPListActivity activity;

	YPListLoadTask(YPListActivity activity) {
		super(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefreshing,
				activity.refreshListView, activity.contentListView, activity.items, activity.listAdapter,
				activity.footerView, YPListItem[].class);
		this.activity = activity;
		params.put("area", activity.areaId);
		params.put("order", String.valueOf(activity.sortOrder));
		params.put("distance", String.valueOf(activity.radius));
		params.put("lat", String.valueOf(AppGl.getInstance().getLatitude()));
		params.put("lng", String.valueOf(AppGl.getInstance().getLongitude()));
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		super.onPostExecute(answer);
		// The map's bounds need at least one located listing.
		if (JsonCall.isSuccess(answer) && activity.googleMap != null && hasPosition(activity)) {
			activity.setupMap();
		}
	}

	private static boolean hasPosition(YPListActivity activity) {
		for (YPListItem item : activity.items) {
			if (item.getLat() != 0 && item.getLng() != 0) {
				return true;
			}
		}
		return false;
	}
}
