package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the event list: title, fee ("0" is free) and the event's time. The help, trip-companion
 * and travel lists' adapters extend it with rows of their own.
 */
public class EventListAdapter extends BaseAdapter {

	private final Context context;
	private final List<EventListItem> items;
	private final int layout;

	public EventListAdapter(Context context, List<EventListItem> items) {
		this(context, items, R.layout.event_list_item);
	}

	EventListAdapter(Context context, List<EventListItem> items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		EventListItem item = items.get(position);
		((TextView) row.findViewById(R.id.event_item_title)).setText(item.getTitle());
		bind(row, (TextView) row.findViewById(R.id.event_item_info), item);
		return row;
	}

	/** Fills the row's line below the title: info on the left, a time on the right. */
	void bind(View row, TextView info, EventListItem item) {
		info.setText(TextUtils.isEmpty(item.getPrice()) ? "" : "0".equals(item.getPrice()) ? "免费" : item.getPrice());
		((TextView) row.findViewById(R.id.item_time)).setText(item.getStarttime());
	}

	/** An epoch-seconds time as yyyy.MM.dd. */
	static String date(String seconds) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(seconds) * 1000));
	}
}
