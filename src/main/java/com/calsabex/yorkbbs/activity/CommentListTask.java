package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the page of the merchant's reviews that the screen asks for (execute(method)). */
class CommentListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final CateringCommentListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	CommentListTask(CateringCommentListActivity activity) {
		this.activity = activity;
		params.put("itemid", activity.itemId);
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
		YPMSGItem[] page = new Gson().fromJson(answer.get("list"), YPMSGItem[].class);
		if (activity.refreshing) {
			activity.comments.clear();
			activity.refreshListView.reset();
		}
		activity.comments.addAll(Arrays.asList(page));
		activity.adapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshListView.setHasMoreData(false);
		}
	}
}
