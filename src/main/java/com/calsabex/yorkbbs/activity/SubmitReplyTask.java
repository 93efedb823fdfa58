/*
 * Takes the reply text, page size and uploaded picture ids from the topic screen when built, adds
 * the reply target in the background and posts yorkbbs.topic.reply. On success it resets the
 * input, the saved reply draft, the picture strip and the input panel. It then loads, through
 * LoadPostsTask, the page count the server returns.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.TopicPicRes;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.fragment.TopicPicAdapter;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.HorizontalListView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Sends the typed reply with the uploaded pictures, to the topic (execute("0")) or quoting a post
 * (execute(pid, its quote text)); then empties the box, the pictures and the draft, and shows the
 * last page, where the reply is.
 */
class SubmitReplyTask extends AsyncTask<String, Void, JsonObject> {

	private final TopicDetailActivity activity;
	private final Map<String, String> params;

	SubmitReplyTask(TopicDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("tid", activity.topicId);
		params.put("message", activity.replyInput.getText().toString());
		params.put("pagesize", String.valueOf(activity.pageSize));
		StringBuilder aids = new StringBuilder();
		// Every uploaded picture in the map is sent, comma-joined in the map's iteration order.
		for (TopicPicRes picture : activity.tpFragment.getAidsMap().values()) {
			aids.append(aids.length() > 0 ? "," : "").append(picture.getAid());
		}
		params.put("aids", aids.toString());
	}

	@Override
	protected JsonObject doInBackground(String... target) {
		params.put("pid", target[0]);
		if (target.length > 1) {
			// A null quote text is sent as an empty string. With only one argument, no quote field
			// is sent.
			params.put("quote", target[1] == null ? "" : target[1]);
		}
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.reply", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		activity.replyInput.setText("");
		activity.replyDraft.setReplyContent("");
		activity.draftStore.put(activity.topicId, null);
		((TopicPicAdapter) ((HorizontalListView) activity.tpFragment.getView().findViewById(R.id.hlv_pics))
				.getAdapter()).clear();
		activity.hideBadge();
		activity.inputPanel.setVisibility(View.GONE);
		activity.bottomBar.setVisibility(View.VISIBLE);
		activity.scrollToBottom = true;
		activity.refreshing = false;
		// The server counts pages with the pagesize sent above, so pagecount is the last page, the
		// one holding the new reply.
		activity.currentPage = answer.get("pagecount").getAsInt();
		new LoadPostsTask(activity).execute(activity.currentPage + "");
	}
}
