package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;

import java.util.List;

/** Rows of the help list: title and the date of the last update. */
public class HelpListAdapter extends EventListAdapter {

	public HelpListAdapter(Context context, List<EventListItem> items) {
		super(context, items, R.layout.event_list_item);
	}

	@Override
	void bind(View row, TextView info, EventListItem item) {
		info.setText("");
		((TextView) row.findViewById(R.id.item_time)).setText(date(item.getUpdatetime()));
	}
}
