/*
 * Fills one dating_list_item row per item in the given list. The age tag shows the age, and its
 * background marks the sex. The title and declaration follow.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DatingListItem;

import java.util.List;

/** Rows of the dating list: sex, age, title and declaration. */
public class DatingListAdapter extends BaseAdapter {

	private final Context context;
	private final List<DatingListItem> items;

	public DatingListAdapter(Context context, List<DatingListItem> items) {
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
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.dating_list_item, parent, false);
		// Every text and the tag background are set on each bind, so a recycled row keeps nothing
		// from its previous item.
		DatingListItem item = items.get(position);
		TextView age = (TextView) row.findViewById(R.id.age_text);
		age.setText(item.getAge());
		// Only the exact type "boy" gets the male tag. Any other value, including null or "Boy",
		// gets the female one.
		age.setBackgroundResource("boy".equals(item.getTypes()) ? R.drawable.tag_male : R.drawable.tag_female);
		((TextView) row.findViewById(R.id.dating_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.dating_item_declaration)).setText(item.getDeclaration());
		return row;
	}
}
