package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of second-hand items the list asks for (execute(method)), with its category, city,
 * kind (the type popup's row less one; row 0 is all), sort and search key.
 */
class ItemListLoadTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final SecondListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	ItemListLoadTask(SecondListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.categoryId);
		params.put("cityid", activity.cityId);
		params.put("skey", activity.searchKey);
		params.put("order", String.valueOf(activity.sortIndex));
		params.put("type", activity.typeIndex == 0 ? "" : String.valueOf(activity.typeIndex - 1));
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
		SecondList[] page = new Gson().fromJson(answer.get("list"), SecondList[].class);
		if (activity.isRefresh) {
			activity.itemList.clear();
			activity.refreshListView.reset();
		}
		activity.itemList.addAll(Arrays.asList(page));
		activity.adapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshListView.setHasMoreData(false);
		}
	}
}
