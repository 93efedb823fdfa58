/*
 * Shows YPMSGItem comments in msg_record_item rows: the writer's name, the addtime converted from
 * seconds to a yyyy.MM.dd date, and the message text, all set on every bind.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Rows of a post's comments: the writer, the date and the comment. */
public class PostCommentListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<YPMSGItem> comments;

	public PostCommentListAdapter(Context context, ArrayList<YPMSGItem> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again in full, so all three text views are overwritten.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.msg_record_item, parent, false);
		// addtime must be a decimal string of seconds. It is multiplied by 1000 to give Date's
		// milliseconds, e.g. "86400" becomes 86400000 ms, one day after the epoch. There is no
		// catch here, so non-numeric or null text makes getView throw NumberFormatException.
		YPMSGItem comment = comments.get(position);
		((TextView) row.findViewById(R.id.record_name_text)).setText(comment.getUname());
		((TextView) row.findViewById(R.id.record_time_text)).setText(new SimpleDateFormat("yyyy.MM.dd")
				.format(new Date(Long.parseLong(comment.getAddtime()) * 1000)));
		((TextView) row.findViewById(R.id.record_message_text)).setText(comment.getMessage());
		return row;
	}
}
