/*
 * Fetches category suggestions for the typed text on a worker thread. The screen tracks its latest
 * task in searchTask, and an answer is shown only if it belongs to that task and the input is
 * still non-blank.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.yorkbbs.adapter.CategoryCache;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds suggestions for the typed text (execute(text)) across the categories and shows them in
 * place of the history; an answer for text typed over or cleared since is dropped.
 */
class SearchTask extends AsyncTask<String, Void, JsonObject> {

	private final CategorySearchActivity activity;

	SearchTask(CategorySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... keys) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("skey", keys[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.suggest", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// The input is checked again because it may have been cleared while the request ran, and
		// showing suggestions then would hide the history under an empty box. Failures are silent:
		// no toast, and the history stays.
		if (activity.searchTask != this || TextUtils.isEmpty(activity.searchInput.getText().toString().trim())
				|| !JsonCall.isSuccess(answer)) {
			return;
		}
		// A fresh adapter is built for each answer.
		activity.categoryCache = new CategoryCache(activity,
				Arrays.asList(new Gson().fromJson(answer.get("list"), CategorySearchItem[].class)));
		activity.suggestList.setAdapter(activity.categoryCache);
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.historyLayout.setVisibility(View.GONE);
	}
}
