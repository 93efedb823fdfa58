package com.calsabex.yorkbbs.adapter;

import android.content.Context;

import com.calsabex.yorkbbs.bean.Topic;

import java.util.List;

/** The user's favourite topics as swipe rows: the title, then its poster, time and replies. */
public class TopicAdapter extends SwipeRowAdapter<Topic> {

	public TopicAdapter(Context context, List<Topic> topics) {
		super(context, topics);
	}

	@Override
	String title(Topic topic) {
		return topic.getTitle();
	}

	@Override
	String info(Topic topic) {
		return topic.getUsername() + "  " + topic.getPostdatetime() + "  回复 " + topic.getReplies();
	}
}
