package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.HistoryTopic;

/** A page of the topics the user read, the latest first. */
class HistoryListTask extends SwipePageTask {

	HistoryListTask(MyHistoryActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshList, activity.historyTopics, activity.historyAdapter, HistoryTopic[].class);
	}
}
