/*
 * Backs a list view with the given users, one row per user showing just the user name. The list is
 * held by reference, so changes to it appear once the adapter is told to redraw.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ApprList;

import java.util.List;

/** Rows of the users who liked a post. */
public class ApprListAdapter extends BaseAdapter {

	private final Context context;
	private final List<ApprList> users;

	public ApprListAdapter(Context context, List<ApprList> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a user when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its name text is reset, since that is all
		// the row shows.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
		((TextView) row.findViewById(R.id.user_item_name)).setText(users.get(position).getUsername());
		return row;
	}
}
