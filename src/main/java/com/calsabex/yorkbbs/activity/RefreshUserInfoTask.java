/*
 * Fetches the logged-in user's profile on a worker thread and hands it to the account screen. The
 * request sends the session's user id as both the space and the user, plus the session token. Any
 * failure leaves the screen as it was.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.UserInfo;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/** Loads the logged-in user's profile and shows it on the profile screen. */
class RefreshUserInfoTask extends AsyncTask<Void, Void, UserInfo> {

	private final AccountManagerActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	RefreshUserInfoTask(AccountManagerActivity activity) {
		this.activity = activity;
		params.put("spaceid", UserSession.getUserId(activity));
		params.put("uid", UserSession.getUserId(activity));
		params.put("sessionkey", UserSession.getToken(activity));
	}

	@Override
	protected UserInfo doInBackground(Void... args) {
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.users.info.spaceid", params);
			JsonObject json = JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
			// Only a "success" result is turned into a UserInfo. Any other result yields null, as
			// does any exception from the request, decoding or parsing caught below.
			return "success".equals(json.get("result").getAsString()) ? new Gson().fromJson(json, UserInfo.class) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(UserInfo info) {
		if (info != null) {
			activity.showUserInfo(info);
		}
	}
}
