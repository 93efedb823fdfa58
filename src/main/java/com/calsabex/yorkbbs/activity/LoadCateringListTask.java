package com.calsabex.yorkbbs.activity;

import android.text.TextUtils;

import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.JsonObject;

/**
 * Loads the page of the category's merchants the list asks for (execute(method)), with its key,
 * area, business area, distance from the list's position and sort; a list opened for the merchants
 * near one keeps to its distance until another is picked. After the last page the "add" row goes
 * below the list. The map then shows the located ones.
 */
class LoadCateringListTask extends ItemListTask {

	private final CategoryCateringActivity activity;

	LoadCateringListTask(CategoryCateringActivity activity) {
		super(activity, activity.currentCategoryId, activity.searchKey, activity.pageNo, activity.isRefresh,
				activity.refreshListView, activity.resultListView, activity.items, activity.listAdapter,
				activity.headerView, CateringListItem[].class);
		this.activity = activity;
		params.put("area", activity.areaId);
		params.put("busid", activity.businessAreaId);
		params.put("order", String.valueOf(activity.sortType));
		params.put("distance", activity.distance == 0 && !TextUtils.isEmpty(activity.nearDistance)
				? activity.nearDistance : String.valueOf(activity.distance));
		params.put("lat", activity.latitude);
		params.put("lng", activity.longitude);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		super.onPostExecute(answer);
		// The map's bounds need at least one located merchant.
		if (JsonCall.isSuccess(answer) && activity.map != null && hasPosition(activity)) {
			activity.setUpMap();
		}
	}

	private static boolean hasPosition(CategoryCateringActivity activity) {
		for (CateringListItem item : activity.items) {
			if (!TextUtils.isEmpty(item.getLat()) && !TextUtils.isEmpty(item.getLng())) {
				return true;
			}
		}
		return false;
	}
}
