/*
 * Uses the same info.category.list method that LoadCategoryDetailTask calls per category, but with
 * parentid "0". On success it replaces both the activity's category list and its CategoryAdapter;
 * on failure it toasts the server's message and keeps the old list.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.adapter.CategoryAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the top-level categories, those a post can be filed under, into the list; then ends the refresh. */
class LoadParentCategoriesTask extends AsyncTask<Void, Void, JsonObject> {

	private final CategoryEditAllActivity activity;

	LoadParentCategoriesTask(CategoryEditAllActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentid", "0");
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.category.list", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// The pull-down refresh is ended first, so the indicator stops whether or not the call
		// succeeded.
		activity.refreshView.onPullDownRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		// The decoded list is copied into an ArrayList because Arrays.asList is fixed-size; the
		// copy can grow or shrink later.
		activity.categories = new ArrayList<ParentCategory>(
				Arrays.asList(new Gson().fromJson(answer.get("list"), ParentCategory[].class)));
		activity.adapter = new CategoryAdapter(activity.categories, activity);
		activity.listView.setAdapter(activity.adapter);
	}
}
