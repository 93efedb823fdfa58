/*
 * Backs a sticky-header grid with a flat list of categories. Each cell's header id is its parent
 * id read as a number, and getHeaderView titles each header with that parent's name, looked up in
 * the local category store. Neighbouring cells with equal parent ids share a header id, and the id
 * changes wherever the parent id changes.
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
import com.calsabex.yorkbbs.db.CategoryDao;

import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersSimpleAdapter;

/** The cells of the all-categories grid, each group of one parent under the parent's name. */
public class CategoryAllItemsAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private final Context context;
	private final List<ParentCategory> categories;

	public CategoryAllItemsAdapter(Context context, List<ParentCategory> categories) {
		this.context = context;
		this.categories = categories;
	}

	/**
	 * Typed access to the same element that getItem returns, so callers need no cast.
	 */
	public ParentCategory getCategory(int position) {
		return categories.get(position);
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
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.second_category_item, parent, false));
		cell.setText(categories.get(position).getName());
		return cell;
	}

	@Override
	public long getHeaderId(int position) {
		// The parent id must be a decimal number within long range. "12" gives header id 12, while
		// a null or non-numeric id throws NumberFormatException.
		return Long.parseLong(categories.get(position).getParentId());
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.category_all_header, parent, false));
		// The parent is read from the local store each time a header is bound, using the cell's
		// parent id. The title is its name.
		ParentCategory group = CategoryDao.getInstance(context).getCategory(categories.get(position).getParentId());
		header.setText(group.getName());
		return header;
	}
}
