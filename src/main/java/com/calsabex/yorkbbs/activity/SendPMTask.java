/*
 * Builds a reply for the open conversation and posts it in the background under the API method
 * name passed to execute(). On success it clears the input; on failure it shows the server's
 * message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Sends the typed message to the other person of the conversation, then empties the box. */
class SendPMTask extends AsyncTask<String, Void, JsonObject> {

	private final PMDetailActivity activity;
	private final Map<String, String> params;

	SendPMTask(PMDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		// The recipient, conversation id and text are read from the screen when the task is built.
		// Edits made after execute() don't change this request.
		params.put("touids", activity.toId);
		params.put("pmid", activity.pmId);
		params.put("message", activity.inputEditText.getText().toString());
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		// methods[0] is the API method name, so the caller must pass one.
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			activity.inputEditText.setText("");
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
