/*
 * Fills the screen's shared params map with the session and the five shown profile fields before
 * running, then posts a copy of that map in the background. It decodes and parses the reply itself
 * rather than through JsonCall. A null result means something threw; otherwise the reply's
 * "result" decides between the server's "msg" and the success toast.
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

/** Sends the profile as the profile screen shows it: nickname, sex, marital status, birthday, signature. */
class UpdateUserInfoTask extends AsyncTask<Void, Void, JsonObject> {

	private final AccountManagerActivity activity;

	UpdateUserInfoTask(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the views are read there and the map is filled
		// before doInBackground copies it.
		activity.params.put("uid", UserSession.getUserId(activity));
		activity.params.put("sessionkey", UserSession.getToken(activity));
		activity.params.put("nickname", activity.nicknameView.getText().toString());
		activity.params.put("sex", activity.sexView.getText().toString());
		activity.params.put("relation", activity.relationView.getText().toString());
		activity.params.put("birthday", activity.birthdayView.getText().toString());
		activity.params.put("mood", activity.moodView.getText().toString());
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.users.info.update",
					new HashMap<String, String>(activity.params));
			return JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject json) {
		if (json == null) {
			ToastUtil.show(activity, "修改失败，请稍后再试");
		} else if (!"success".equals(json.get("result").getAsString())) {
			ToastUtil.show(activity, json.get("msg").getAsString());
		} else {
			ToastUtil.show(activity, "修改成功");
		}
	}
}
