package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.bean.YPListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of the category's listings the list asks for, with its key, area, distance from
 * the user's position and sort; after the last page the "add" row goes below the list. The map then
 * shows the located ones.
 */
class ItemListLoadTask2 extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final YPListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	ItemListLoadTask2(YPListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.categoryId);
		params.put("skey", activity.searchKey);
		params.put("area", activity.areaId);
		params.put("order", String.valueOf(activity.sortOrder));
		params.put("distance", String.valueOf(activity.radius));
		params.put("lat", String.valueOf(AppGl.getInstance().getLatitude()));
		params.put("lng", String.valueOf(AppGl.getInstance().getLongitude()));
		params.put("pageindex", String.valueOf(activity.page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.refreshListView.onPullDownRefreshComplete();
		activity.refreshListView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		YPListItem[] page = new Gson().fromJson(answer.get("list"), YPListItem[].class);
		if (activity.isRefreshing) {
			activity.items.clear();
			activity.refreshListView.reset();
		}
		activity.items.addAll(Arrays.asList(page));
		activity.listAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshListView.setHasMoreData(false);
			activity.contentListView.addFooterView(activity.footerView);
		}
		// The map's bounds need at least one located listing.
		if (activity.googleMap != null && hasPosition(activity)) {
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
