package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Makes the user follow the shown user when the box is checked, and stop when it is not; the
 * server tells (and the screen shows) only a change, so setting the box to the loaded state
 * changes nothing.
 */
class AttentionTask extends AsyncTask<String, Void, JsonObject> {

	private final UserInfoActivity activity;
	private final Map<String, String> params;

	AttentionTask(UserInfoActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("spaceid", activity.spaceId);
		params.put("action", activity.attentionBox.isChecked() ? "1" : "0");
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer) || answer.has("msg")) {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
