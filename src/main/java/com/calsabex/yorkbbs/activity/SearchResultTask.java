/*
 * Runs the cross-category search on a worker thread. On success it gives the result screen two
 * fresh adapters: one for the grid of categories holding hits and one for the list of matching
 * posts. A failed answer toasts the server's message and leaves both views as they were.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.adapter.BaseListAdapter;
import com.calsabex.yorkbbs.adapter.CategoryCache;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches every category for the key (execute(key); none finds all): the categories holding hits
 * fill the grid, under its title when there are any, and the posts found fill the list.
 */
class SearchResultTask extends AsyncTask<String, Void, JsonObject> {

	private final CategorySearchResultActivity activity;

	SearchResultTask(CategorySearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... keys) {
		Map<String, String> params = new HashMap<String, String>();
		// A null key is sent as an empty string, so the server receives skey in every case.
		params.put("skey", keys[0] == null ? "" : keys[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.search", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		Gson gson = new Gson();
		// Both arrays come from the same answer: categorylist fills the grid and list fills the
		// posts.
		List<CategorySearchItem> categories = Arrays.asList(gson.fromJson(answer.get("categorylist"), CategorySearchItem[].class));
		activity.gridAdapter = new CategoryCache(activity, categories);
		activity.gridView.setAdapter(activity.gridAdapter);
		activity.titleLayout.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
		// Every post found is shown as a CateringListItem row, whatever its category.
		activity.listAdapter = new BaseListAdapter<CateringListItem>(activity,
				Arrays.asList(gson.fromJson(answer.get("list"), CateringListItem[].class)));
		activity.resultList.setAdapter(activity.listAdapter);
	}
}
