/*
 * Turns a list of search keys into single-TextView rows. getItem returns the key String itself.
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

/** Rows of a search history: each key searched before. */
public class SearchHistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> keys;

	public SearchHistoryAdapter(Context context, List<String> keys) {
		this.context = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get the raw key back, so they can cast the item to String.
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated view is cast to TextView, so the root of search_history_item must be a
		// TextView; otherwise getView throws ClassCastException.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false));
		row.setText(keys.get(position));
		return row;
	}
}
