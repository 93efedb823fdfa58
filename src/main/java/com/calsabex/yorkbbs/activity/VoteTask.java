/*
 * Posts a vote on one news item to the info server. On the UI thread it shows the answer's message
 * only when the vote fails; a success changes nothing on screen.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Sends the user's like ("1") or dislike ("2") of the article (execute(newsId)). */
class VoteTask extends AsyncTask<String, Void, JsonObject> {

	private final NewsDetailActivity activity;
	private final Map<String, String> params;

	VoteTask(NewsDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		// The vote type is read from the activity when the task is built, so it must be set before
		// construction.
		params.put("type", activity.voteType);
	}

	@Override
	protected JsonObject doInBackground(String... newsIds) {
		// The news id comes from execute's first argument and is added just before the post.
		params.put("id", newsIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.news.vote", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
