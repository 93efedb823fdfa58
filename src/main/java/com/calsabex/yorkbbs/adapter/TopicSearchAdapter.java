package com.calsabex.yorkbbs.adapter;

import android.content.Context;

import com.calsabex.yorkbbs.bean.Topic;

import java.util.List;

/** Rows of the topic search results, as in the other topic lists. */
public class TopicSearchAdapter extends TopicListAdapter {

	public TopicSearchAdapter(Context context, List<Topic> topics) {
		super(context, topics);
	}
}
