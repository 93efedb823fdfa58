/*
 * Sends the tid and pid of activity.detail, with the session params, to yorkbbs.topic.editinfo. On
 * success the whole answer is decoded as a TopicEdit, kept on the activity, and its content is
 * written into contentEdit; on failure the server's message is toasted.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.TopicEdit;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/** Loads the text of the post being edited (pid 0: the topic's own post) into the form. */
class LoadTopicDetailTask extends AsyncTask<Void, Void, JsonObject> {

	private final TopicUpdateActivity activity;

	LoadTopicDetailTask(TopicUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		// The params are read from activity.detail when the task runs, not when it is built.
		Map<String, String> params = JsonCall.sessionParams(activity);
		params.put("tid", activity.detail.getTid());
		params.put("pid", String.valueOf(activity.detail.getPid()));
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.editinfo", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		// The whole answer object, not a nested field, is decoded as the TopicEdit.
		activity.topicEdit = new Gson().fromJson(answer, TopicEdit.class);
		activity.contentEdit.setText(activity.topicEdit.getContent());
	}
}
