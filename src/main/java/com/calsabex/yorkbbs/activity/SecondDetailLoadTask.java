/*
 * Fetches one second-hand item by id on a worker thread. On success it stores the parsed detail on
 * the activity and then binds the screen with the related items. On failure it toasts the server's
 * message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.SecondDetail;
import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the second-hand item (execute(itemId)) with its related items and shows them. */
class SecondDetailLoadTask extends AsyncTask<String, Void, JsonObject> {

	private final SecondDetailActivity activity;

	SecondDetailLoadTask(SecondDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.item.detail", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		Gson gson = new Gson();
		// detail is assigned before bindDetail is called, since that call is handed only the
		// related items.
		activity.detail = gson.fromJson(answer.get("detail"), SecondDetail.class);
		activity.bindDetail(Arrays.asList(gson.fromJson(answer.get("list"), SecondList[].class)));
	}
}
