/*
 * Shows each contact's name with a check box whose state comes from checkedStates at the same
 * index. Both lists are held by reference. The adapter only reads the states, so any code that
 * changes a pick must update checkedStates and redraw.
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
import com.calsabex.yorkbbs.bean.AtUserList;

import java.util.List;

/** Rows of the @-contact picker: a contact's name and whether it is picked (checkedStates). */
public class AtUserAdapter extends BaseAdapter {

	private final Context context;
	private final List<AtUserList> users;
	/**
	 * Must have at least as many entries as users. getView reads the index of each shown row, so a
	 * shorter list throws IndexOutOfBoundsException, and a null entry fails when it is unboxed.
	 */
	private final List<Boolean> checkedStates;

	public AtUserAdapter(Context context, List<AtUserList> users, List<Boolean> checkedStates) {
		this.context = context;
		this.users = users;
		this.checkedStates = checkedStates;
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
		// The check box is set on every bind, so a recycled row never keeps the previous contact's
		// state.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.pm_user_item, parent, false);
		((TextView) row.findViewById(R.id.pm_user_name)).setText(users.get(position).getUname());
		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(checkedStates.get(position));
		return row;
	}
}
