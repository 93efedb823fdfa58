/*
 * Fetches title suggestions for the typed text on a worker thread and swaps the hot-search area
 * for a result list. The screen keeps its latest task in searchTask, and this task shows its
 * answer only while it is still that task.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.adapter.SearchItemAdapter;
import com.calsabex.yorkbbs.bean.SecondSearchItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the second-hand items whose titles hold the typed text (execute(text)) and shows them as
 * suggestions; an answer for text typed over since is dropped.
 */
class SearchSuggestTask extends AsyncTask<String, Void, JsonObject> {

	private final SecondSearchActivity activity;

	SearchSuggestTask(SecondSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... keys) {
		Map<String, String> params = new HashMap<String, String>();
		// The text is sent as typed, without trimming.
		params.put("skey", keys[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.item.search", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// A task replaced by a newer keystroke, or a failed answer, returns without touching the
		// views or showing an error.
		if (activity.searchTask != this || !JsonCall.isSuccess(answer)) {
			return;
		}
		activity.resultAdapter = new SearchItemAdapter(activity,
				Arrays.asList(new Gson().fromJson(answer.get("list"), SecondSearchItem[].class)));
		activity.resultList.setAdapter(activity.resultAdapter);
		activity.resultLayout.setVisibility(View.VISIBLE);
		activity.hotLayout.setVisibility(View.GONE);
	}
}
