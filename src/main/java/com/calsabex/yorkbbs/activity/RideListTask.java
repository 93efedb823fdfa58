package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.RideListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of ride posts the list asks for, with its key, sort, who is sought (filter row 1
 * or 2) and the kind of ride (sub-filter row 1 or 2; row 0 is every kind). After the last page the
 * "post" row is added below the list.
 */
class RideListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;
	static final String[] RIDE_STATUS = { "", "找车主", "找乘客" };
	static final String[] RIDE_TYPES = { "", "上下班/学", "长途拼车" };

	private final RideListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	RideListTask(RideListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.cid);
		params.put("skey", activity.searchKey);
		params.put("pageindex", String.valueOf(activity.pageNumber));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		params.put("order", String.valueOf(activity.sortOrder));
		params.put("ridestatus", RIDE_STATUS[activity.filterIndex]);
		params.put("ridetypes", activity.subFilterIndex > 0 ? RIDE_TYPES[activity.subFilterIndex] : "");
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
		RideListItem[] page = new Gson().fromJson(answer.get("list"), RideListItem[].class);
		if (activity.firstPage) {
			activity.rideItems.clear();
			activity.refreshListView.reset();
		}
		activity.rideItems.addAll(Arrays.asList(page));
		activity.rideAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshListView.setHasMoreData(false);
			activity.rideListView.addFooterView(activity.headerView);
		}
	}
}
