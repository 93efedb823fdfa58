/*
 * Fills one catering_list_item row per merchant in the given list, setting title, rating bar,
 * address and phone from the item on every bind. Ids are positions, and the list is held by
 * reference.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CateringListItem;

import java.util.ArrayList;

/** Rows of merchants: the name, the rating of their reviews, the address and the phone. */
public class CateringListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, not copied, so the rows follow later changes to the list after a redraw.
	 */
	private final ArrayList<CateringListItem> items;

	public CateringListAdapter(Context context, ArrayList<CateringListItem> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.catering_list_item, parent, false);
		// The rating is parsed from the index value text. Empty or null gives 0 stars, and "4.5"
		// gives 4.5. Text that is not a number makes Float.parseFloat throw NumberFormatException.
		CateringListItem item = items.get(position);
		((TextView) row.findViewById(R.id.catering_item_title)).setText(item.getTitle());
		((RatingBar) row.findViewById(R.id.catering_item_rating)).setRating(
				TextUtils.isEmpty(item.getIndexvalue()) ? 0 : Float.parseFloat(item.getIndexvalue()));
		((TextView) row.findViewById(R.id.catering_item_address)).setText(item.getAddress());
		((TextView) row.findViewById(R.id.catering_item_tel)).setText(item.getTel());
		return row;
	}
}
