/*
 * Sends the same request as the world banner, but for the bbs channel, and runs the call off the
 * UI thread. On a successful answer the list is parsed into BBSPic objects and appended to the
 * view's pics, and then populateSlides runs on the UI thread.
 */
package com.calsabex.yorkbbs.widget;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.BBSPic;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the forum banner's pictures and builds the banner's pages from them. */
class LoadPicsTask extends AsyncTask<Void, Void, JsonObject> {

	private final BBSSlidePagerView view;

	LoadPicsTask(BBSSlidePagerView view) {
		this.view = view;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", "bbs");
		// Only this channel value sets the request apart from the world banner's.
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.news.slide", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Without pictures the banner stays empty.
		if (JsonCall.isSuccess(answer)) {
			view.pics.addAll(Arrays.asList(new Gson().fromJson(answer.get("list"), BBSPic[].class)));
			view.populateSlides(view.context);
		}
	}
}
