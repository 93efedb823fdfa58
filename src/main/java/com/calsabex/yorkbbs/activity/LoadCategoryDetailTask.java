/*
 * Runs one request in the background for the category id given to execute. On success the decoded
 * list goes into the activity's cache under that id; on failure nothing is stored or shown.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the subcategories of a category (execute(cid)) from the server into the store. */
class LoadCategoryDetailTask extends AsyncTask<String, Void, JsonObject> {

	private final CategoryActivity activity;
	private String cid;

	LoadCategoryDetailTask(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... cids) {
		// The id is kept in a field because onPostExecute needs it as the cache key.
		cid = cids[0];
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentid", cid);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.category.list", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			// The cache gets the decoded list, keyed by the id this task was run with.
			activity.cache.saveCategories(cid, Arrays.asList(new Gson().fromJson(answer.get("list"), ParentCategory[].class)));
		}
	}
}
