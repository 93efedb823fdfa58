/*
 * Runs on the launch screen after registration and posts the forum-list method. Only a "success"
 * result hands the parsed forums to convertForumList. Every exception is swallowed. onPostExecute
 * always calls jumpToMainDelayed, so the main screen opens whether or not the list loaded.
 */
package com.calsabex.yorkbbs;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.ForumItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Fetches the forum list and stores it, then opens the main screen after the launch delay. */
class PostRegisterTask extends AsyncTask<Void, Void, Void> {

	private final LaunchActivity activity;

	PostRegisterTask(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.forum.list", null);
			JsonObject json = JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
			if ("success".equals(json.get("result").getAsString())) {
				List<ForumItem> forums = new Gson().fromJson(json.get("list"),
						new TypeToken<List<ForumItem>>() {
						}.getType());
				// This call runs on the worker thread, not the main thread.
				activity.convertForumList(forums);
			}
		} catch (Exception e) {
			// The forums stored before stay.
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.jumpToMainDelayed();
	}
}
