/*
 * Shows any list by putting each item's String.valueOf text into a single TextView row. Subclasses
 * in the package reuse its context and items fields and override getView for richer rows.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

import java.util.List;

/** Rows of a list of any beans: each bean's text (toString) in a row. */
public class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Package-visible so subclasses can inflate their own layouts and read the same list.
	 */
	final Context context;
	final List<T> items;

	public BaseListAdapter(Context context, List<T> items) {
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
		// The cast needs the root of the search_history_item layout to be a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false));
		// String.valueOf turns a null item into the text "null" instead of throwing.
		row.setText(String.valueOf(items.get(position)));
		return row;
	}
}
