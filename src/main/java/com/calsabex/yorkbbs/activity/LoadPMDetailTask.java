/*
 * The pm id and the other party's id are fixed at construction, and the API method name comes from
 * execute. On success each message's post time is reformatted through PMListAdapter.time. A fresh
 * adapter then replaces the list's adapter, and the list jumps to its last row.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.adapter.PMDetailAdapter;
import com.calsabex.yorkbbs.adapter.PMListAdapter;
import com.calsabex.yorkbbs.bean.PMDetail;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Loads the conversation with the other person (the server marks it read) and shows it, the latest at the foot. */
class LoadPMDetailTask extends AsyncTask<String, Void, JsonObject> {

	private final PMDetailActivity activity;
	private final Map<String, String> params;

	LoadPMDetailTask(PMDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("pmid", activity.pmId);
		params.put("toid", activity.toId);
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// The progress view is hidden before the success check, so it goes away on failure too.
		activity.progressView.setVisibility(View.GONE);
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		activity.messages = new ArrayList<PMDetail>(
				Arrays.asList(new Gson().fromJson(answer.get("list"), PMDetail[].class)));
		for (PMDetail message : activity.messages) {
			// The display form goes into pdatetime; the raw postdatetime is left unchanged.
			message.setPdatetime(PMListAdapter.time(message.getPostdatetime()));
		}
		activity.messageAdapter = new PMDetailAdapter(activity, activity.messages);
		activity.messageList.setAdapter(activity.messageAdapter);
		// Selecting the last index brings the newest message into view.
		activity.messageList.setSelection(activity.messages.size() - 1);
	}
}
