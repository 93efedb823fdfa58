/*
 * Binds a list of SecondSearchItem to rows that show only each item's title. A row the list hands
 * back for reuse is used again instead of inflating a new one. SearchResultAdapter extends this
 * class and reuses its fields and counting methods.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.SecondSearchItem;

import java.util.List;

/** Rows of the second-hand search suggestions: each found item's title. */
public class SearchItemAdapter extends BaseAdapter {

	/**
	 * Package-private together with items, so the subclass in this package can read them when it
	 * fills its own rows.
	 */
	final Context context;
	final List<SecondSearchItem> items;

	public SearchItemAdapter(Context context, List<SecondSearchItem> items) {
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
		// The whole inflated search_history_item layout is cast to TextView, so its root must be a
		// TextView or this throws ClassCastException.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false));
		row.setText(items.get(position).getTitle());
		return row;
	}
}
