/*
 * Captures the topic id, post id and edited text when built, and posts yorkbbs.topic.update in the
 * background. On success it shows a toast, sets RESULT_OK for the caller and closes. On failure it
 * shows the server's message and stays open so the text can be sent again.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Sends the edited text of the post; once stored, the topic screen reloads it (result OK for request 1001). */
class SubmitTopicEditTask extends AsyncTask<Void, Void, JsonObject> {

	private final TopicUpdateActivity activity;
	private final Map<String, String> params;

	SubmitTopicEditTask(TopicUpdateActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("tid", activity.detail.getTid());
		// String.valueOf turns the post id into the text form the params map holds.
		params.put("pid", String.valueOf(activity.detail.getPid()));
		params.put("message", activity.contentEdit.getText().toString());
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.update", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		ToastUtil.show(activity, "修改成功");
		activity.setResult(TopicUpdateActivity.RESULT_OK);
		activity.finish();
	}
}
