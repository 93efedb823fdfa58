package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.Topic;

/** A page of the topics the user started or replied in. */
class TopicListTask extends ForumPageTask {

	private final MyTopicActivity activity;

	TopicListTask(MyTopicActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshList, activity.topics, activity.topicAdapter,
				Topic[].class);
		this.activity = activity;
		params.put("uid", activity.uid);
	}

	@Override
	void show(Object[] pageRows, boolean more) {
		super.show(pageRows, more);
		activity.hasMore = more;
	}
}
