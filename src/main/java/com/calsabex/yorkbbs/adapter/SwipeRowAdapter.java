package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

import java.util.List;

/**
 * Rows of a swipe list: a front with a title and a line about it, over a back holding the delete
 * button that a swipe to the left shows.
 */
abstract class SwipeRowAdapter<T> extends BaseListAdapter<T> {

	SwipeRowAdapter(Context context, List<T> items) {
		super(context, items);
	}

	abstract String title(T item);

	abstract String info(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_swipe_row, parent, false);
		T item = items.get(position);
		((TextView) row.findViewById(R.id.swipe_row_title)).setText(title(item));
		((TextView) row.findViewById(R.id.swipe_row_info)).setText(info(item));
		return row;
	}
}
