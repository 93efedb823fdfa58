package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of the category's merchants the list asks for (execute(method)), with its key,
 * area, business area, distance from the list's position and sort; a list opened for the merchants
 * near one keeps to its distance until another is picked. After the last page the "add" row goes
 * below the list. The map then shows the located ones.
 */
class LoadCateringListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final CategoryCateringActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	LoadCateringListTask(CategoryCateringActivity activity) {
		this.activity = activity;
		params.put("cid", activity.currentCategoryId);
		params.put("skey", activity.searchKey);
		params.put("area", activity.areaId);
		params.put("busid", activity.businessAreaId);
		params.put("order", String.valueOf(activity.sortType));
		params.put("distance", activity.distance == 0 && !TextUtils.isEmpty(activity.nearDistance)
				? activity.nearDistance : String.valueOf(activity.distance));
		params.put("lat", activity.latitude);
		params.put("lng", activity.longitude);
		params.put("pageindex", String.valueOf(activity.pageNo));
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
		CateringListItem[] page = new Gson().fromJson(answer.get("list"), CateringListItem[].class);
		if (activity.isRefresh) {
			activity.items.clear();
			activity.refreshListView.reset();
		}
		activity.items.addAll(Arrays.asList(page));
		activity.listAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshListView.setHasMoreData(false);
			activity.resultListView.addFooterView(activity.headerView);
		}
		// The map's bounds need at least one located merchant.
		if (activity.map != null && hasPosition(activity)) {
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
