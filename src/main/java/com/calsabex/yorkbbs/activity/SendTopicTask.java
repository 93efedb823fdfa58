/*
 * Snapshots the form on the UI thread when built and posts yorkbbs.topic.add in the background.
 * Success hands control to the activity's topicSent, which drops the draft and closes the form.
 * Failure shows the server's message and leaves the form open.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.TopicPicRes;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Posts the new topic in its forum: the subject, the text and the uploaded pictures still in it. */
class SendTopicTask extends AsyncTask<Void, Void, JsonObject> {

	private final SendTopicActivity activity;
	private final Map<String, String> params;

	SendTopicTask(SendTopicActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("fid", activity.forum.getFid());
		params.put("subject", activity.subjectEdit.getText().toString().trim());
		params.put("message", activity.contentEdit.getText().toString());
		// Upload ids are joined with commas in the strip's image order. A picture with no entry in
		// the aids map, such as one whose upload hasn't come back, is left out. For example, three
		// images where only the first and third have aids 11 and 13 give "11,13".
		StringBuilder aids = new StringBuilder();
		for (String path : activity.photoFragment.getImages()) {
			TopicPicRes upload = activity.photoFragment.getAidsMap().get(path);
			if (upload != null) {
				aids.append(aids.length() > 0 ? "," : "").append(upload.getAid());
			}
		}
		params.put("aids", aids.toString());
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			activity.topicSent();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
