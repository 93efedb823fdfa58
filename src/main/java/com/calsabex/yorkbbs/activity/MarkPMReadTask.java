/*
 * Sends the comma-separated message ids to the server's read call. On success it clears the new
 * flag on each matching entry of the screen's list and refreshes the adapter; on failure it shows
 * the server's message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.PMList;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Marks read the threads of the messages given to execute() ("12,15"), on the server and in the list. */
class MarkPMReadTask extends AsyncTask<String, Void, JsonObject> {

	private final PMListActivity activity;
	private final Map<String, String> params;
	private List<String> pmids;

	MarkPMReadTask(PMListActivity activity) {
		this.activity = activity;
		// The map starts from JsonCall.sessionParams and gets pmids added on each run.
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected JsonObject doInBackground(String... ids) {
		// The ids are split so that onPostExecute matches whole ids: "12,15" becomes ["12", "15"],
		// so a thread with pmid "1" does not match.
		pmids = Arrays.asList(ids[0].split(","));
		params.put("pmids", ids[0]);
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.users.pm.read", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		for (PMList thread : activity.pmList) {
			if (pmids.contains(thread.getPmid())) {
				thread.setNew("0");
			}
		}
		activity.pmAdapter.notifyDataSetChanged();
	}
}
