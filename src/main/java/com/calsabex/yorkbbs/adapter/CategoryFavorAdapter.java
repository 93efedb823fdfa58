/*
 * Shows each locally kept favourite in the forum topic row layout. The layout's title view gets
 * the post's title and its info view gets the category name. Rows map one to one to the list,
 * which is held by reference, and ids are positions.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;

import java.util.List;

/** Rows of the locally kept favourite posts: the title and its category's name. */
public class CategoryFavorAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so adding to or removing from it shows once the adapter is redrawn.
	 */
	private final List<CategoryFavor> favors;

	public CategoryFavorAdapter(Context context, List<CategoryFavor> favors) {
		this.context = context;
		this.favors = favors;
	}

	@Override
	public int getCount() {
		return favors.size();
	}

	@Override
	public Object getItem(int position) {
		return favors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are reset on every bind, so a recycled row keeps no text from the previous
		// favourite.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_topic, parent, false);
		((TextView) row.findViewById(R.id.topic_item_title)).setText(favors.get(position).getTitle());
		((TextView) row.findViewById(R.id.topic_item_info)).setText(favors.get(position).getCategoryname());
		return row;
	}
}
