/*
 * Background upload of reply pictures. For each path in the first list passed to execute, it posts
 * the file to yorkbbs.topic.upload with the session parameters. It then publishes the path with
 * either a TopicPicRes on success or a message string. On the main thread, onProgressUpdate stores
 * a result through putPicRes or toasts the message. onPostExecute then sets the layouts, count
 * text and badge from fragment.images.
 */
package com.calsabex.yorkbbs.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.bean.TopicPicRes;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Uploads the reply's new pictures one by one; each upload's attachment goes into the draft under the picture's path. */
class UploadPicTask extends AsyncTask<List<String>, Object, Void> {

	private final TopicDetailTpFragment fragment;
	/**
	 * One map is reused for every upload. The session keys are filled once in the constructor, and
	 * "name" and "file" are overwritten on each loop.
	 */
	private final Map<String, String> params;

	UploadPicTask(TopicDetailTpFragment fragment) {
		this.fragment = fragment;
		params = JsonCall.sessionParams(fragment.activity);
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		// Only lists[0] is read. An empty list posts nothing, but onPostExecute still refreshes
		// the views.
		for (String path : lists[0]) {
			params.put("name", new File(path).getName());
			params.put("file", PhotoPicker.toUploadParam(fragment.activity, Uri.fromFile(new File(path))));
			JsonObject answer = JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.upload", params);
			// JsonCall.post gives null when the server is unreachable. isSuccess is false for
			// null, and message then supplies the network-error text.
			publishProgress(path, JsonCall.isSuccess(answer) ? new Gson().fromJson(answer, TopicPicRes.class)
					: JsonCall.message(answer));
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... upload) {
		// The type of the second value picks the branch: a TopicPicRes means success, anything
		// else is the message to show.
		if (upload[1] instanceof TopicPicRes) {
			fragment.putPicRes((String) upload[0], (TopicPicRes) upload[1]);
		} else {
			ToastUtil.show(fragment.activity, (String) upload[1]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		int count = fragment.images.size();
		fragment.emptyLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		fragment.picsLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// With 4 pictures this gives (4, 6) and shows the picture layout instead of the empty one.
		fragment.updateCountText(count, 10 - count);
		fragment.activity.showBadgeCount(count);
	}
}
