package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Sends the message to the recipients given to execute(): ids joined by commas, or the typed
 * recipient names. Once it is sent, a form started for a result (the PM list's) hands RESULT_OK
 * back and closes, the list showing the toast; otherwise the message box is emptied.
 */
class SendPMFormTask extends AsyncTask<String, Void, JsonObject> {

	private final SendPMActivity activity;
	private final Map<String, String> params;

	SendPMFormTask(SendPMActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("message", activity.contentInput.getText().toString());
	}

	@Override
	protected JsonObject doInBackground(String... recipients) {
		params.put("touids", recipients[0]);
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.users.pm.send", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
		} else if (activity.getCallingActivity() != null) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.contentInput.setText("");
			ToastUtil.show(activity, "发送成功");
		}
	}
}
