/*
 * Shows each Topic in a row whose title colour depends on whether AppGl's shared instance has its
 * tid marked as read. A second line joins poster, post time and reply count.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.util.ResourceUtil;

import java.util.List;

/** Rows of a topic list: the title (greyed once read), its poster, time and replies. */
public class TopicListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Topic> topics;

	public TopicListAdapter(Context context, List<Topic> topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_topic, parent, false);
		Topic topic = topics.get(position);
		TextView title = (TextView) row.findViewById(R.id.topic_item_title);
		title.setText(topic.getTitle());
		// Set in both cases because a recycled row keeps the colour of its last topic; read topics
		// get post_label, others font_primary. In the info line below, username "abc", time
		// "10:30" and 5 replies give "abc  10:30  回复 5".
		title.setTextColor(ResourceUtil.getColor(AppGl.getInstance().isReadTopic(topic.getTid())
				? R.color.post_label : R.color.font_primary));
		((TextView) row.findViewById(R.id.topic_item_info)).setText(topic.getUsername() + "  "
				+ topic.getPostdatetime() + "  回复 " + topic.getReplies());
		return row;
	}
}
