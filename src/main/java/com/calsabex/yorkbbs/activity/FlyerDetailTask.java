/*
 * Shows a loading dialog and posts "info.item.detail" for the flyer with the session parameters.
 * On the UI thread it closes the dialog before anything else. A successful answer's "piclist" of
 * "|"-separated file names is joined to "imgbaseurl", and those addresses open in the gallery at
 * index 0 under request code 1.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/** Loads the flyer (execute(itemId)) and opens its pages in the gallery, from the first. */
class FlyerDetailTask extends AsyncTask<String, Void, JsonObject> {

	private final FlyerListActivity activity;
	private final Map<String, String> params;

	FlyerDetailTask(FlyerListActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog = DialogManager.getInstance().showLoadingDialog(activity, "加载中...");
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.detail", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Dismissed first, so every outcome, failure included, closes the dialog.
		DialogManager.getInstance().dismiss(activity.loadingDialog);
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		String pages = answer.getAsJsonObject("detail").get("piclist").getAsString();
		if (TextUtils.isEmpty(pages)) {
			ToastUtil.show(activity, "该传单暂无图片");
			return;
		}
		String base = answer.get("imgbaseurl").getAsString();
		ArrayList<String> urls = new ArrayList<String>();
		// Left empty, so the gallery gets no on-screen rectangles to animate from.
		ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
		// The separator is escaped because split takes a regular expression. For example,
		// "a.jpg|b.jpg" becomes two addresses, base + "/a.jpg" and base + "/b.jpg".
		for (String page : pages.split("\\|")) {
			urls.add(base + "/" + page);
		}
		activity.startActivityForResult(GalleryAnimationActivity.newIntent(rects, urls, 0), 1);
	}
}
