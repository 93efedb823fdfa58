/*
 * Fills one discount_list_item row per item in the given list, setting the title, short details
 * and end time. The end time is shown as the text it arrives in, with no date formatting.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DiscountListItem;

import java.util.List;

/** Rows of discounts and flyers: the title, the short text and the last day of the offer. */
public class DiscountListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the rows show the list's current contents each time the adapter is
	 * redrawn.
	 */
	private final List<DiscountListItem> items;
	private final Context context;

	public DiscountListAdapter(List<DiscountListItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are plain positions, so they do not stay with an item when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has all three texts reset, so no earlier discount's text stays.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.discount_list_item, parent, false);
		DiscountListItem item = items.get(position);
		((TextView) row.findViewById(R.id.discount_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.discount_item_text)).setText(item.getSubdetails());
		((TextView) row.findViewById(R.id.discount_item_endtime)).setText(item.getEndtime());
		return row;
	}
}
