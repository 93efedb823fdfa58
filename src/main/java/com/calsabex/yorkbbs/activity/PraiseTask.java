/*
 * Posts a like for one post of the open topic: the session fields and topic id are set up front,
 * the post id arrives through execute(), and the call runs on a worker thread.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** The user's like of the topic's post given to execute() (pid "0": the topic's own post). */
class PraiseTask extends AsyncTask<String, Void, JsonObject> {

	private final TopicDetailActivity activity;
	private final Map<String, String> params;

	PraiseTask(TopicDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("tid", activity.topicId);
	}

	@Override
	protected JsonObject doInBackground(String... pids) {
		params.put("pid", pids[0]);
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.praise", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// A successful like shows nothing; only a failure is reported, with the server's message.
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
