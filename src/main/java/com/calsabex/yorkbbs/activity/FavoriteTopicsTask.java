package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.Topic;

/** A page of the user's favourite topics. */
class FavoriteTopicsTask extends SwipePageTask {

	FavoriteTopicsTask(FavorTopicActivity activity) {
		super(activity, activity.pageIndex, activity.isRefresh, activity.pullRefreshListView, activity.topics, activity.topicAdapter, Topic[].class);
	}
}
