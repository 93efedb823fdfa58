/*
 * Fetches the launch ad on a worker thread and hands control back to LaunchActivity. The body is
 * decoded with ResponseDecoder and kept only when its result is "success". Any exception or other
 * result gives null.
 */
package com.calsabex.yorkbbs;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Fetches the launch ad (picture and link) and shows it, then goes on with the launch. */
class LaunchTask extends AsyncTask<Void, Void, JsonObject> {

	private final LaunchActivity activity;

	LaunchTask(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... params) {
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.app.launchad", null);
			JsonObject json = JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
			// A null answer leaves the ad image without a click listener.
			return "success".equals(json.get("result").getAsString()) ? json : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject ad) {
		if (ad != null && ad.has("url")) {
			activity.url = ad.get("url").getAsString();
			ImageLoader.displayImage(ad.get("image").getAsString(), activity.adImage);
			activity.adImage.setOnClickListener(activity);
		}
		// This runs with or without an ad, so the launch never waits on the ad call.
		activity.registerAndLoad();
	}
}
