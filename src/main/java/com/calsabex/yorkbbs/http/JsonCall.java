package com.calsabex.yorkbbs.http;

import android.content.Context;

import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/** Posts an API method from a background task and reads the JSON answer. */
public class JsonCall {

	/** The answer, or null when the server can't be reached or answers no JSON. */
	public static JsonObject post(String url, String method, Map<String, String> params) {
		try {
			String body = HttpManager.getInstance().post(url, method, params);
			return JsonParser.parseString(ResponseDecoder.decode(body)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** New parameters holding the user's session key and uid. */
	public static Map<String, String> sessionParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionkey", UserSession.getToken(context));
		params.put("uid", UserSession.getUserId(context));
		return params;
	}

	public static boolean isSuccess(JsonObject answer) {
		return answer != null && answer.has("result") && "success".equals(answer.get("result").getAsString());
	}

	/** What to show for a failed answer: the server's message, or a network error. */
	public static String message(JsonObject answer) {
		return answer != null && answer.has("msg") ? answer.get("msg").getAsString() : "网络错误，请稍后重试";
	}
}
