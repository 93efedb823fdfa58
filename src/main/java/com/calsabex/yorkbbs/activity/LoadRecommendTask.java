package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the page of the merchants the users' reviews recommend that the list asks for (execute(method)). */
class LoadRecommendTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final RecommendListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	LoadRecommendTask(RecommendListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.category.getCid());
		params.put("skey", activity.searchKey);
		params.put("pageindex", String.valueOf(activity.page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		CateringListItem[] page = new Gson().fromJson(answer.get("list"), CateringListItem[].class);
		if (activity.isRefresh) {
			activity.items.clear();
			activity.pullListView.reset();
		}
		activity.items.addAll(Arrays.asList(page));
		activity.adapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.pullListView.setHasMoreData(false);
		}
	}
}
