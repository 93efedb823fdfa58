package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;

import java.util.List;

/**
 * Rows of the classified search's hits: the key, and the category it was found in with the number
 * of posts found there (none for a single post).
 */
public class CategoryCache extends BaseListAdapter<CategorySearchItem> {

	public CategoryCache(Context context, List<CategorySearchItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.category_search_item, parent, false);
		CategorySearchItem item = items.get(position);
		ParentCategory category = CategoryDao.getInstance(context).getCategory(item.getCid());
		((TextView) row.findViewById(R.id.search_item_key)).setText(item.getSukey());
		((TextView) row.findViewById(R.id.search_item_category)).setText((category != null ? category.getName() : "")
				+ (item.getCount() > 0 ? " " + item.getCount() + "条" : ""));
		return row;
	}
}
