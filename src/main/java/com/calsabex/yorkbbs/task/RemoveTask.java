package com.calsabex.yorkbbs.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Removes a row of the user's (execute(id): the id sent under the given name) with the server
 * method; the list has already dropped it, so only a refusal is shown.
 */
public class RemoveTask extends AsyncTask<String, Void, JsonObject> {

	private final Context context;
	private final String method;
	private final String idName;
	private final Map<String, String> params;

	public RemoveTask(Context context, String method, String idName) {
		this.context = context;
		this.method = method;
		this.idName = idName;
		params = JsonCall.sessionParams(context);
	}

	@Override
	protected JsonObject doInBackground(String... ids) {
		params.put(idName, ids[0]);
		return JsonCall.post(method.startsWith("info.") ? ApiConfig.INFO_SERVER_URL : ApiConfig.BBS_SERVER_URL, method,
				params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(context, JsonCall.message(answer));
		}
	}
}
