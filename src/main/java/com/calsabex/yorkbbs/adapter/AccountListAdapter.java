/*
 * Shows one row per saved login from the given list, and each row's delete mark is visible only
 * while edit mode is on. Tapping the mark deletes that login from the local database and from the
 * same list object, then redraws. The caller's list is held by reference, so it shrinks too.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DBLoginUser;
import com.calsabex.yorkbbs.db.DataManager;

import java.util.List;

/** The saved logins by user name. In edit mode each row shows a delete mark that forgets its login. */
public class AccountListAdapter extends BaseAdapter {

	private Context context;
	private List<DBLoginUser> users;
	/**
	 * Starts off. setEditMode does not redraw, so a change shows only after the caller asks the
	 * list to refresh, because getView reads the flag row by row.
	 */
	private boolean editMode = false;

	public AccountListAdapter(Context context, List<DBLoginUser> users) {
		this.context = context;
		this.users = users;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
		}
		final DBLoginUser user = users.get(position);
		((TextView) convertView.findViewById(R.id.account_name)).setText(user.getUsername());
		ImageView deleteButton = (ImageView) convertView.findViewById(R.id.account_delete);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled row always deletes the user it shows
		// now, not the one it showed before.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.getInstance(context).deleteUser(user.getUid());
				// Removed by object rather than by the bound position, which can shift once other
				// rows have been deleted.
				users.remove(user);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
