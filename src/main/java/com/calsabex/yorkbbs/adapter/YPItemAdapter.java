/*
 * Fills one yp_list_item row per YPListItem with its title, address and phone as given, inflating
 * a row only when the list has none to recycle.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.YPListItem;

import java.util.List;

/** Rows of merchants and services: the name, the address and the phone. */
public class YPItemAdapter extends BaseAdapter {

	private final Context context;
	private final List<YPListItem> items;

	public YPItemAdapter(Context context, List<YPListItem> items) {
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
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each text view is set on every call, so a recycled row shows nothing left from the item
		// it held before.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.yp_list_item, parent, false);
		YPListItem item = items.get(position);
		((TextView) row.findViewById(R.id.yp_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.yp_item_address)).setText(item.getAddress());
		((TextView) row.findViewById(R.id.yp_item_tel)).setText(item.getTel());
		return row;
	}
}
