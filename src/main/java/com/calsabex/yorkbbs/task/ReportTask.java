/*
 * Reports one post to the info server and toasts the outcome. The constructor fixes the item id
 * and label in the session params. doInBackground adds the reason code and posts
 * "info.item.report". onPostExecute then shows a thank-you on success, or the server's own message
 * otherwise.
 */
package com.calsabex.yorkbbs.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Reports the post for the reason with the code given to execute(code) and its label. */
public class ReportTask extends AsyncTask<String, Void, JsonObject> {

	private final Activity activity;
	private final Map<String, String> params;

	public ReportTask(Activity activity, String itemId, String label) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("itemid", itemId);
		params.put("label", label);
	}

	@Override
	protected JsonObject doInBackground(String... codes) {
		// An AsyncTask runs only once, so the code is added to params just once per task.
		params.put("code", codes[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.report", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		ToastUtil.show(activity, JsonCall.isSuccess(answer) ? "举报成功，我们会尽快处理" : JsonCall.message(answer));
	}
}
