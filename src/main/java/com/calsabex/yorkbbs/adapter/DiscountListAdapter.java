package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DiscountListItem;

import java.util.ArrayList;

/** Cells of discounts and flyers: the title and the short text. */
public class DiscountListAdapter extends BaseAdapter {

	private final ArrayList<DiscountListItem> items;
	private final Context context;

	public DiscountListAdapter(ArrayList<DiscountListItem> items, Context context) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.discount_list_item, parent, false);
		DiscountListItem item = items.get(position);
		((TextView) cell.findViewById(R.id.discount_item_title)).setText(item.getTitle());
		((TextView) cell.findViewById(R.id.discount_item_text)).setText(item.getSubdetails());
		return cell;
	}
}
