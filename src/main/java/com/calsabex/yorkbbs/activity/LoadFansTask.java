package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.Fans;
import com.calsabex.yorkbbs.http.JsonCall;

/** A page of the user's fans (type 1) or followed users (type 2); user "0" is oneself. */
class LoadFansTask extends ForumPageTask {

	LoadFansTask(FansListActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshList, activity.fans, activity.fansAdapter,
				Fans[].class);
		params.putAll(JsonCall.sessionParams(activity));
		params.put("tuid", activity.userId);
		params.put("type", activity.type);
	}
}
