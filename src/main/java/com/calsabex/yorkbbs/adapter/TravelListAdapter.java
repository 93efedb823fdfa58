package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;

import java.util.List;

/** Rows of the travel list: title, type and the dates of the trip. */
public class TravelListAdapter extends EventListAdapter {

	public TravelListAdapter(Context context, List<EventListItem> items) {
		super(context, items, R.layout.travel_list_item);
	}

	@Override
	void bind(View row, TextView info, EventListItem item) {
		info.setText(item.getCategoryname());
		((TextView) row.findViewById(R.id.text_time)).setText(item.getStarttime() + "至" + item.getEndtime());
	}
}
