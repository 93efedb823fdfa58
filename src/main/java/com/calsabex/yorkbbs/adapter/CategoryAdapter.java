/*
 * Feeds a category grid. Each cell is the TextView of the second_category_item layout showing the
 * category's name, getItem returns the ParentCategory itself, and ids are positions.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;

import java.util.List;

/** The cells of a category grid: each category's name. */
public class CategoryAdapter extends BaseAdapter {

	private final List<ParentCategory> categories;
	private final Context context;

	/**
	 * The list is held by reference, not copied, so later changes to it show on the next redraw.
	 */
	public CategoryAdapter(List<ParentCategory> categories, Context context) {
		this.categories = categories;
		this.context = context;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView for this cast, and a recycled cell is only given
		// the new name.
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.second_category_item, parent, false));
		cell.setText(categories.get(position).getName());
		return cell;
	}
}
