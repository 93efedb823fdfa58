/*
 * Shows MyCategory entries in item_forum_topic rows. The second text line holds the name of the
 * category that CategoryDao finds for the entry's cid. The lookup runs again each time getView
 * binds a row and is not cached here.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.MyCategory;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;

import java.util.List;

/** Rows of a user's classified items: the title and its category's name. */
public class MyCategoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<MyCategory> items;

	public MyCategoryAdapter(Context context, List<MyCategory> items) {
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
		// Ids are plain positions and are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_topic, parent, false);
		MyCategory item = items.get(position);
		// When no category matches the cid this yields null, which the next lines handle.
		ParentCategory category = CategoryDao.getInstance(context).getCategory(item.getCid());
		((TextView) row.findViewById(R.id.topic_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.topic_item_info)).setText(category == null ? "" : category.getName());
		// An empty string is set when the category is null, which clears a name a recycled row may
		// still show from its previous entry.
		return row;
	}
}
