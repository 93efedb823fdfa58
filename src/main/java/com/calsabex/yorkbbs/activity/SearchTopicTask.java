/*
 * Loads one page of topic search results through the shared forum pager and merges it into the
 * screen's topic list, creating the adapter on first use.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.adapter.TopicSearchAdapter;
import com.calsabex.yorkbbs.bean.Topic;

import java.util.Arrays;

/** A page of the topics whose title holds the typed key: the first on a refresh, else the next one. */
class SearchTopicTask extends ForumPageTask {

	private final TopicSearchActivity activity;

	SearchTopicTask(TopicSearchActivity activity) {
		// The page number comes from the rows already held: at a page size of 10, 30 topics give
		// 30 / 10 + 1 = 4. A refresh always asks for page 1.
		super(activity, activity.needRefresh ? 1 : activity.topics.size() / PAGE_SIZE + 1, activity.needRefresh,
				activity.refreshListView, activity.topics, activity.topicAdapter, Topic[].class);
		this.activity = activity;
		params.put("key", activity.searchEdit.getText().toString());
	}

	@Override
	void show(Object[] pageRows, boolean more) {
		if (activity.topicAdapter == null) {
			activity.topicAdapter = new TopicSearchAdapter(activity, activity.topics);
			activity.listView.setAdapter(activity.topicAdapter);
		}
		if (refresh) {
			activity.topics.clear();
			refreshView.reset();
		}
		activity.topics.addAll(Arrays.asList((Topic[]) pageRows));
		activity.topicAdapter.notifyDataSetChanged();
		activity.hasMore = more;
	}
}
