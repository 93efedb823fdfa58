/*
 * Posts the session parameters to the BBS method named by the first execute() argument. On success
 * it replaces the screen's user list, its adapter and a parallel list of check states, one false
 * per user. Both refresh indicators are stopped first, whether or not the call worked, and paging
 * is turned off because one answer holds the whole list.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.adapter.PMUserAdapter;
import com.calsabex.yorkbbs.bean.PMUser;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Loads the users one has recently exchanged messages with, all in one answer, none picked yet.
 */
class PMUserLoadTask extends AsyncTask<String, Void, JsonObject> {

	private final PMUserActivity activity;

	PMUserLoadTask(PMUserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], JsonCall.sessionParams(activity));
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// The indicators are stopped before the success check so a failed load does not leave the
		// list spinning.
		activity.pullRefreshList.onPullDownRefreshComplete();
		activity.pullRefreshList.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		activity.users = new ArrayList<PMUser>(Arrays.asList(new Gson().fromJson(answer.get("list"), PMUser[].class)));
		// checkStates[i] belongs to users[i]; for example, 3 users give [false, false, false], and
		// the adapter gets both lists.
		activity.checkStates = new ArrayList<Boolean>(Collections.nCopies(activity.users.size(), false));
		activity.adapter = new PMUserAdapter(activity, activity.users, activity.checkStates);
		activity.listView.setAdapter(activity.adapter);
		activity.firstLoad = false;
		activity.pullRefreshList.setHasMoreData(false);
	}
}
