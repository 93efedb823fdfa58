/*
 * Shows PMUser names, each with a checkbox whose state comes from a separate Boolean list indexed
 * like the user list. The adapter only reads that list, so the caller updates it and then
 * refreshes the adapter.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.PMUser;

import java.util.List;

/** Rows of the recipient picker: a user's name and whether the user is picked (checkStates). */
public class PMUserAdapter extends BaseAdapter {

	private final Context context;
	private final List<PMUser> users;
	/**
	 * This list must stay index-aligned with users and be at least as long. An entry left null
	 * throws NullPointerException when it is unboxed in getView.
	 */
	private final List<Boolean> checkStates;

	public PMUserAdapter(Context context, List<PMUser> users, List<Boolean> checkStates) {
		this.context = context;
		this.users = users;
		this.checkStates = checkStates;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The checkbox is set on every bind, so a recycled row shows the state of its new position
		// rather than its old one.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.pm_user_item, parent, false);
		((TextView) row.findViewById(R.id.pm_user_name)).setText(users.get(position).getUname());
		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(checkStates.get(position));
		return row;
	}
}
