package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.OpenTime;
import com.calsabex.yorkbbs.bean.OpenTimeLine;
import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads the ride post (execute(itemId)) with its latest comments and shows them. The other post
 * kinds' loaders extend it and show the post through show(...). A merchant's page gets its opening
 * hours too.
 */
class LoadDetailTask extends AsyncTask<String, Void, JsonObject> {

	private final Context context;
	final Map<String, String> params;
	private RideDetailActivity activity;

	LoadDetailTask(RideDetailActivity activity) {
		this((Context) activity);
		this.activity = activity;
	}

	LoadDetailTask(Context context) {
		this.context = context;
		params = JsonCall.sessionParams(context);
	}

	@Override
	protected JsonObject doInBackground(String... itemIds) {
		params.put("itemid", itemIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.detail", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(context, JsonCall.message(answer));
			return;
		}
		Gson gson = new Gson();
		YPDetail detail = gson.fromJson(answer.get("detail"), YPDetail.class);
		List<YPMSGItem> messages = answer.has("msglist")
				? Arrays.asList(gson.fromJson(answer.get("msglist"), YPMSGItem[].class)) : null;
		if (catering != null) {
			catering.imgBaseUrl = answer.get("imgbaseurl").getAsString();
			catering.fillData(detail, messages, gson.fromJson(answer.get("opentime"), OpenTime.class),
					gson.fromJson(answer.get("opentime1"), OpenTimeLine.class));
			return;
		}
		show(detail, messages, answer.has("imgurl") ? answer.get("imgurl").getAsString() : "");
	}

	/** Shows the post; imgUrl is where the paths of its logo and pictures start. */
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.showDetail(detail, messages);
	}

	CateringDetailActivity catering;

	LoadDetailTask(CateringDetailActivity activity) {
		this((Context) activity);
		catering = activity;
	}
}
