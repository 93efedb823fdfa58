/*
 * Binds RideListItem beans to ride_list_item rows by copying five string fields into five
 * TextViews with no formatting. Ride status and ride type are shown exactly as stored, and the
 * route view gets only the start place.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.RideListItem;

import java.util.ArrayList;

/** Rows of the ride list: who is sought (type), the kind of ride, the title, start place and start time. */
public class RideListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<RideListItem> items;

	public RideListAdapter(Context context, ArrayList<RideListItem> items) {
		this.context = context;
		this.items = items;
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
		// Ids are positions and are not tied to the rides themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.ride_list_item, parent, false);
		// Every view is set on each call, so a recycled row is fully overwritten. The start time
		// is shown as stored, unlike the rental and comment rows, which convert seconds into a
		// date.
		RideListItem item = items.get(position);
		((TextView) row.findViewById(R.id.rideListItemType)).setText(item.getRidestatus());
		((TextView) row.findViewById(R.id.rideListItemKind)).setText(item.getRidetypes());
		((TextView) row.findViewById(R.id.ride_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.ride_item_route)).setText(item.getStart());
		((TextView) row.findViewById(R.id.ride_item_time)).setText(item.getStarttime());
		return row;
	}
}
