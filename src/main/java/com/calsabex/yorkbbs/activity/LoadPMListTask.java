/*
 * A ForumPageTask over the activity's pmList and pmAdapter, with the session parameters added so
 * the server knows whose threads to send.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.PMList;
import com.calsabex.yorkbbs.http.JsonCall;

/** A page of the user's message threads. */
class LoadPMListTask extends ForumPageTask {

	LoadPMListTask(PMListActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshListView, activity.pmList, activity.pmAdapter,
				PMList[].class);
		params.putAll(JsonCall.sessionParams(activity));
	}
}
