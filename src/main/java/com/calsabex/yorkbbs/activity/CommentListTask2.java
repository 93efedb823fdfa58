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

/** Loads the page of the post's comments that the screen asks for (execute(method)). */
class CommentListTask2 extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final CategoryCommentListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	CommentListTask2(CategoryCommentListActivity activity) {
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
		activity.pullListView.onPullDownRefreshComplete();
		activity.pullListView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		YPMSGItem[] page = new Gson().fromJson(answer.get("list"), YPMSGItem[].class);
		if (activity.isRefresh) {
			activity.comments.clear();
			activity.pullListView.reset();
		}
		activity.comments.addAll(Arrays.asList(page));
		activity.commentAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.pullListView.setHasMoreData(false);
		}
	}
}
