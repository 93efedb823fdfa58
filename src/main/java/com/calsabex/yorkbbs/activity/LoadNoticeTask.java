package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.Notice;
import com.calsabex.yorkbbs.http.JsonCall;

/** A page of the user's notices, the newest first. */
class LoadNoticeTask extends ForumPageTask {

	LoadNoticeTask(NoticeListActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshListView, activity.notices, activity.adapter,
				Notice[].class);
		params.putAll(JsonCall.sessionParams(activity));
	}
}
