/*
 * Sends the topic id and the poster's uid to the block method and toasts the outcome. The session
 * and topic id are taken when the task is built, and the uid when it runs.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Bars the poster given to execute() from the topic's forum (a moderator's right). */
class BlockUserTask extends AsyncTask<String, Void, JsonObject> {

	private final TopicDetailActivity activity;
	private final Map<String, String> params;

	BlockUserTask(TopicDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("tid", activity.topicId);
	}

	@Override
	protected JsonObject doInBackground(String... posters) {
		// execute() needs one uid. Only the first is sent.
		params.put("blockuid", posters[0]);
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.block", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// A failure shows the server's message instead of the fixed text.
		ToastUtil.show(activity, JsonCall.isSuccess(answer) ? "封杀成功" : JsonCall.message(answer));
	}
}
