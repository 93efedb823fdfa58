package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Clears my position from the server, so that I am no longer listed near anyone, and leaves the list. */
class ClearHistoryTask extends AsyncTask<Void, Void, JsonObject> {

	private final NearbyActivity activity;
	private final Map<String, String> params;

	ClearHistoryTask(NearbyActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.user.nearusers.clear", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		ToastUtil.show(activity, "位置信息已清除");
		activity.finish();
	}
}
