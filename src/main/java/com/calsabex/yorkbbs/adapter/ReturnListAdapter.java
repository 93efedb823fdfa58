/*
 * Reuses the event_list_item rows of EventListAdapter and overrides bind. The info line gets the
 * route, and the time line gets the start time as stored.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;

import java.util.List;

/** Rows of the trip-companion list: title, from-to and the day of leaving. */
public class ReturnListAdapter extends EventListAdapter {

	public ReturnListAdapter(Context context, List<EventListItem> items) {
		super(context, items, R.layout.event_list_item);
	}

	@Override
	void bind(View row, TextView info, EventListItem item) {
		// The start and end places are joined with a hyphen, e.g. "A" and "B" give "A-B".
		info.setText(item.getFlystart() + "-" + item.getFlyend());
		((TextView) row.findViewById(R.id.item_time)).setText(item.getStarttime());
	}
}
