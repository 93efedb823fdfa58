/*
 * Builds every comment field when the task is built and posts them to the info server's
 * comment-add method on a worker thread. The result shows either the fixed success text or the
 * server's message. The screen closes only on success.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Posts the comment with its rating and the pictures uploaded so far; on success the screen closes
 * with RESULT_OK, so that the post's screen reloads its comments.
 */
class CommentSubmitTask extends AsyncTask<Void, Void, JsonObject> {

	private final CategoryDetailCommentActivity activity;
	private final Map<String, String> params;

	CommentSubmitTask(CategoryDetailCommentActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("itemid", activity.itemId);
		params.put("cid", activity.categoryId);
		params.put("title", activity.title);
		params.put("score", String.valueOf(activity.rating));
		params.put("message", activity.commentEdit.getText().toString().trim());
		StringBuilder pictures = new StringBuilder();
		// URLs are joined with "|" in the map's iteration order, and empty ones are skipped. For
		// example, values x, empty, y give "x|y".
		for (String url : activity.selectedPics.values()) {
			if (!TextUtils.isEmpty(url)) {
				pictures.append(pictures.length() > 0 ? "|" : "").append(url);
			}
		}
		// This is an empty string when no picture has a URL.
		params.put("imglist", pictures.toString());
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.comment.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "评论成功");
			// The post's screen reads RESULT_OK to reload its comments. A failure keeps this
			// screen open with the text as typed.
			activity.setResult(CategoryDetailCommentActivity.RESULT_OK);
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
