/*
 * Runs one login request off the main thread and applies its result on the main thread.
 * onPreExecute reads the login screen's two fields when the task was built with LoginActivity.
 * doInBackground posts either the two execute() arguments or those fields as username and
 * password, and turns the decoded body into JSON, or null on any exception. On success
 * onPostExecute stores uid, name and session key in UserSession. From the login screen it also
 * saves the user, registers IM, broadcasts the forum action and sets RESULT_OK with the user;
 * either way the calling screen finishes.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.User;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with the login screen's account and password, or with a saved account's (the two
 * arguments), and keeps the session. The login screen then saves the account, logs in to IM and
 * returns the user; the account list closes.
 */
class LoginTask extends AsyncTask<String, Void, JsonObject> {

	/**
	 * Each constructor sets this and exactly one of the two screen fields below; which one is
	 * non-null picks the branch in onPreExecute and onPostExecute.
	 */
	private final Activity activity;
	private LoginActivity loginActivity;
	private AccountActivity accountActivity;
	/** The login screen's account and password, read before the request. */
	private String[] typed;

	LoginTask(LoginActivity activity) {
		this.activity = activity;
		this.loginActivity = activity;
	}

	LoginTask(AccountActivity activity) {
		this.activity = activity;
		this.accountActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The fields are read here on the main thread because doInBackground must not touch views;
		// from the account list, typed stays null.
		if (loginActivity != null) {
			typed = new String[] { loginActivity.accountEdit.getText().toString().trim(),
					loginActivity.passwordEdit.getText().toString().trim() };
		}
	}

	@Override
	protected JsonObject doInBackground(String... args) {
		// Two execute() arguments, as the account list passes, take priority over the pair read in
		// onPreExecute.
		String[] account = args.length == 2 ? args : typed;
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", account[0]);
		params.put("password", account[1]);
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.user.login", params);
			return JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject json) {
		// A null answer means the request or parsing failed and gets a fixed message; any other
		// answer whose result is not "success" shows the server's msg.
		if (json == null || !"success".equals(json.get("result").getAsString())) {
			ToastUtil.show(activity, json == null ? "登录失败，请稍后再试" : json.get("msg").getAsString());
			if (loginActivity != null) {
				loginActivity.passwordEdit.startAnimation(loginActivity.shakeAnimation);
			}
			return;
		}
		User user = new Gson().fromJson(json, User.class);
		UserSession.setUid(activity, user.getUid());
		UserSession.setUserName(activity, user.getUsername());
		UserSession.setToken(activity, user.getSessionkey());
		if (loginActivity != null) {
			loginActivity.saveLoginUser(user);
			loginActivity.registerIm(user);
			loginActivity.sendBroadcastAction("com.calsabex.yorkbbs.user.getforum");
			Intent data = new Intent();
			data.putExtra("user", loginActivity.loginUser);
			loginActivity.setResult(Activity.RESULT_OK, data);
		} else {
			accountActivity.sendAction("com.calsabex.yorkbbs.user.getforum");
		}
		activity.finish();
	}
}
