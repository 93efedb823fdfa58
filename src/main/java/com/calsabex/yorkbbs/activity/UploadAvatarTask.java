package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Uploads the cropped picture (the list's one upload param, PhotoPicker.toUploadParam) as the
 * user's avatar or page background, by the method the screen's pendingRequest names.
 */
class UploadAvatarTask extends AsyncTask<List, Void, JsonObject> {

	private final MineActivity activity;
	private final String method;
	private final Map<String, String> params;

	UploadAvatarTask(MineActivity activity) {
		this.activity = activity;
		method = activity.pendingRequest;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(List... lists) {
		params.put(method.equals("yorkbbs.users.set.app.profilebg") ? "profilebg" : "avatar",
				String.valueOf(lists[0].get(0)));
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, method, params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		ToastUtil.show(activity, JsonCall.isSuccess(answer) ? "上传成功" : JsonCall.message(answer));
	}
}
