/*
 * Sends "yorkbbs.topic.delete" with the session parameters plus tid and pid. On the UI thread, a
 * failed answer only shows the server's message. A successful one closes the activity when its
 * "topic" is "1", and otherwise reloads the current page of posts.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Deletes the post execute(tid, pid) names (pid 0: the whole topic), then reloads the page or leaves the gone topic. */
class DeletePostTask extends AsyncTask<Object, Void, JsonObject> {

	private final TopicDetailActivity activity;
	private final Map<String, String> params;

	DeletePostTask(TopicDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(Object... post) {
		params.put("tid", String.valueOf(post[0]));
		params.put("pid", String.valueOf(post[1]));
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.delete", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		ToastUtil.show(activity, "删除成功");
		if ("1".equals(answer.get("topic").getAsString())) {
			activity.finish();
		} else {
			// Reloads currentPage rather than page 1, so the reader stays on the page where the
			// post was removed.
			new LoadPostsTask(activity).execute(activity.currentPage + "");
		}
	}
}
