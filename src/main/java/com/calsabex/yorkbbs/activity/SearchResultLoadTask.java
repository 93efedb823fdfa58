/*
 * Runs one second-hand search for a key on a worker thread and replaces the result screen's
 * adapter with the items found. A failed answer leaves the list as it was and shows the server's
 * message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.adapter.SearchResultAdapter;
import com.calsabex.yorkbbs.bean.SecondSearchItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Lists the second-hand items of every category that match the key (execute(key)), the latest first. */
class SearchResultLoadTask extends AsyncTask<String, Void, JsonObject> {

	private static final int PAGE_SIZE = 50;

	private final SecondSearchResultActivity activity;

	SearchResultLoadTask(SecondSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... keys) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("skey", keys[0]);
		params.put("order", "1");
		// Only page 1 is requested, so at most PAGE_SIZE (50) matches are shown and later matches
		// are never loaded.
		params.put("pageindex", "1");
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.item.list", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		// A new adapter is built for each answer rather than updating the old adapter's list.
		activity.adapter = new SearchResultAdapter(activity,
				Arrays.asList(new Gson().fromJson(answer.get("list"), SecondSearchItem[].class)));
		activity.resultList.setAdapter(activity.adapter);
	}
}
