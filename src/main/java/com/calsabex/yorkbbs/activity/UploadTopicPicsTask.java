/*
 * Uploads picture paths in the background, one at a time and in list order, posting each to the
 * forum's upload method with the session parameters. Each result goes to the UI thread as a pair
 * of path and outcome. A successful answer becomes a TopicPicRes, which is stored in the
 * activity's photo fragment under its path. A failed answer is shown as a toast with its message.
 */
package com.calsabex.yorkbbs.activity;

import android.net.Uri;
import android.os.AsyncTask;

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

/** Uploads the new topic's picked pictures one by one; each upload goes into the forum's draft under the picture's path. */
class UploadTopicPicsTask extends AsyncTask<List<String>, Object, Void> {

	private final SendTopicActivity activity;
	/**
	 * Built once from the session. Each upload overwrites the "name" and "file" entries, so every
	 * post carries only the current picture's values.
	 */
	private final Map<String, String> params;

	UploadTopicPicsTask(SendTopicActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		// Only the first list passed to execute is read. An empty list sends nothing.
		for (String path : lists[0]) {
			params.put("name", new File(path).getName());
			params.put("file", PhotoPicker.toUploadParam(activity, Uri.fromFile(new File(path))));
			JsonObject answer = JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.upload", params);
			// The second progress value is either a TopicPicRes or a message String, and
			// onProgressUpdate tells them apart by type.
			publishProgress(path, JsonCall.isSuccess(answer) ? new Gson().fromJson(answer, TopicPicRes.class)
					: JsonCall.message(answer));
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... upload) {
		if (upload[1] instanceof TopicPicRes) {
			activity.photoFragment.putPicRes((String) upload[0], (TopicPicRes) upload[1]);
		} else {
			ToastUtil.show(activity, (String) upload[1]);
		}
	}
}
