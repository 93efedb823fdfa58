/*
 * Builds the report on the UI thread from the trimmed text, adds the listing id in the background
 * and posts it to the info server. Success thanks the user and closes the screen; failure shows
 * the server's message and keeps it open.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Reports wrong information on the listing (execute(itemId)) with the user's text, then closes. */
class SubmitErrorTask extends AsyncTask<String, Void, JsonObject> {

	private final CategoryErrorActivity activity;
	private final Map<String, String> params;

	SubmitErrorTask(CategoryErrorActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		// The code and label are fixed for this kind of report; only the content comes from the
		// user.
		params.put("code", "0");
		params.put("label", "信息错误");
		params.put("content", activity.contentEdit.getText().toString().trim());
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.report", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "提交成功，感谢您的反馈");
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
