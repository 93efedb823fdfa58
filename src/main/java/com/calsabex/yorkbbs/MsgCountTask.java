/*
 * Posts the session parameters to the message-count method on a worker thread. It then replaces
 * the shared counts list in AppGl with the answer's list.
 */
package com.calsabex.yorkbbs;

import android.content.Context;
import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.MsgCount;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Loads the user's unread notices and private messages into AppGl's message counts (none for a guest). */
class MsgCountTask extends AsyncTask<Void, Void, JsonObject> {

	private final Map<String, String> params;

	MsgCountTask(Context context) {
		// The session is read once, when the task is built, on the calling thread.
		params = JsonCall.sessionParams(context);
	}

	@Override
	protected JsonObject doInBackground(Void... args) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.user.msgcount", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		ArrayList<MsgCount> counts = AppGl.getInstance().getMsgCounts();
		// Cleared before the check, so a failed call leaves the list empty rather than stale.
		counts.clear();
		if (JsonCall.isSuccess(answer)) {
			counts.addAll(Arrays.asList(new Gson().fromJson(answer.get("list"), MsgCount[].class)));
		}
	}
}
