/*
 * Submits the registration form. onPreExecute copies the trimmed user name, password and e-mail,
 * doInBackground posts them and parses the decoded reply, and onPostExecute toasts the outcome.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.HttpManager;
import com.calsabex.yorkbbs.http.ResponseDecoder;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/** Registers the form's user name, password and e-mail; the form closes once the server takes them. */
class RegisterTask extends AsyncTask<Void, Void, JsonObject> {

	private final RegistActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	RegisterTask(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the form's views are read here rather than in
		// doInBackground.
		params.put("username", activity.usernameEdit.getText().toString().trim());
		params.put("password", activity.passwordEdit.getText().toString().trim());
		params.put("email", activity.emailEdit.getText().toString().trim());
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		try {
			String body = HttpManager.getInstance().post(ApiConfig.BBS_SERVER_URL, "yorkbbs.user.register", params);
			return JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
		} catch (Exception e) {
			// Any request or parsing failure becomes null, which is reported below as a generic
			// failure.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject json) {
		if (json == null) {
			ToastUtil.show(activity, "注册失败，请稍后再试");
		} else if (!"success".equals(json.get("result").getAsString())) {
			ToastUtil.show(activity, json.get("msg").getAsString());
		} else {
			ToastUtil.show(activity, "注册成功");
			activity.finish();
		}
	}
}
