/*
 * Posts "info.item.detail" with the session parameters and the item id. On the UI thread it stores
 * the picture base address on the activity, then hands over the parsed detail and comment list. A
 * failed call only shows the server's message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Loads the merchant (execute(itemId)) with its latest comments and the address its pictures are
 * kept under, and shows them.
 */
class DetailLoadTask extends AsyncTask<String, Void, JsonObject> {

	final YPDetailActivity activity;
	final Map<String, String> params;

	DetailLoadTask(YPDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.detail", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		Gson gson = new Gson();
		// Set before showDetail runs, so it is already in place if showDetail reads it.
		activity.imageBaseUrl = answer.get("imgbaseurl").getAsString();
		// When the answer has no "msglist", the comment list passed on is null rather than empty.
		activity.showDetail(gson.fromJson(answer.get("detail"), YPDetail.class), answer.has("msglist")
				? Arrays.asList(gson.fromJson(answer.get("msglist"), YPMSGItem[].class)) : null);
	}
}
