package com.calsabex.yorkbbs.adapter;

import android.content.Context;

import com.calsabex.yorkbbs.bean.HistoryTopic;
import com.calsabex.yorkbbs.util.TimeFormatter;

import java.util.HashMap;
import java.util.List;

/** The topics the user read as swipe rows: the title, then when it was read. */
public class HistoryTopicAdapter extends SwipeRowAdapter<HistoryTopic> {

	public HistoryTopicAdapter(Context context, List<HistoryTopic> topics, HashMap<String, String> paramMap) {
		super(context, topics);
	}

	@Override
	String title(HistoryTopic topic) {
		return topic.getTitle();
	}

	@Override
	String info(HistoryTopic topic) {
		return TimeFormatter.format(Long.parseLong(topic.getAddtime()) * 1000);
	}
}
