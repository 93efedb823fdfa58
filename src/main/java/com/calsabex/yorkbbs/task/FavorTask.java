package com.calsabex.yorkbbs.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Adds the post (execute(itemId)) to the user's favourites; the icon then shows it selected. */
public class FavorTask extends AsyncTask<String, Void, JsonObject> {

	private final Activity activity;
	private final ImageView favorIcon;
	private final Map<String, String> params;

	public FavorTask(Activity activity, ImageView favorIcon) {
		this.activity = activity;
		this.favorIcon = favorIcon;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.fav", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			favorIcon.setSelected(true);
			if (secondIcon != null) {
				secondIcon.setSelected(true);
			}
			ToastUtil.show(activity, "收藏成功");
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}

	private ImageView secondIcon;

	/** For a page that shows the favourite twice: both icons then show it selected. */
	public FavorTask(Activity activity, ImageView favorIcon, ImageView secondIcon) {
		this(activity, favorIcon);
		this.secondIcon = secondIcon;
	}
}
