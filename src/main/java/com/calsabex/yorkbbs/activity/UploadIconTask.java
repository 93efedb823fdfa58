/*
 * Posts the cropped avatar as yorkbbs.users.avatar.upload with the user id and session key, then
 * decodes and parses the reply itself. A null result from any thrown exception gives a generic
 * failure toast. Otherwise the reply's "result" picks the server's "msg" or the success toast.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads the cropped avatar: the list's one upload param (PhotoPicker.toUploadParam) is the picture. */
class UploadIconTask extends AsyncTask<List, Void, JsonObject> {

	private final AccountManagerActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	UploadIconTask(AccountManagerActivity activity) {
		this.activity = activity;
		params.put("uid", UserSession.getUserId(activity));
		params.put("sessionkey", UserSession.getToken(activity));
	}

	@Override
	protected JsonObject doInBackground(List... lists) {
		// Only the first element of the first list is sent, in its string form, so the caller must
		// pass a non-empty list.
		params.put("avatar", String.valueOf(lists[0].get(0)));
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.users.avatar.upload", params);
			return JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject json) {
		if (json == null) {
			ToastUtil.show(activity, "头像上传失败，请稍后再试");
		} else if (!"success".equals(json.get("result").getAsString())) {
			ToastUtil.show(activity, json.get("msg").getAsString());
		} else {
			ToastUtil.show(activity, "头像上传成功");
		}
	}
}
