/*
 * Picks the page number from how many contacts are already held and handles the rows itself,
 * because no list or adapter is passed to the parent. Each page rebuilds the adapter over the
 * shared users and checkedStates lists, so the ticks keep matching the rows.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.adapter.AtUserAdapter;
import com.calsabex.yorkbbs.bean.AtUserList;
import com.calsabex.yorkbbs.http.JsonCall;

import java.util.ArrayList;
import java.util.Arrays;

/** A page of the user's @-contacts: the first on a refresh (none picked), else the next one. */
class LoadAtUsersTask extends ForumPageTask {

	private final AtUserActivity activity;

	LoadAtUsersTask(AtUserActivity activity) {
		// On a refresh or with no list yet this is page 1; otherwise it is users.size() /
		// PAGE_SIZE + 1. For example, if PAGE_SIZE were 20 and 40 contacts were held, page 3 is
		// asked for.
		super(activity, activity.isRefresh || activity.users == null ? 1 : activity.users.size() / PAGE_SIZE + 1,
				activity.isRefresh, activity.refreshListView, null, null, AtUserList[].class);
		this.activity = activity;
		params.putAll(JsonCall.sessionParams(activity));
	}

	@Override
	void show(Object[] pageRows, boolean more) {
		// Both lists are started over together, so checkedStates stays indexed the same way as
		// users.
		if (refresh || activity.users == null) {
			activity.users = new ArrayList<AtUserList>();
			activity.checkedStates = new ArrayList<Boolean>();
			refreshView.reset();
		}
		activity.users.addAll(Arrays.asList((AtUserList[]) pageRows));
		// Padding with false leaves new rows unticked and earlier ticks at their indexes.
		while (activity.checkedStates.size() < activity.users.size()) {
			activity.checkedStates.add(false);
		}
		activity.adapter = new AtUserAdapter(activity, activity.users, activity.checkedStates);
		activity.listView.setAdapter(activity.adapter);
		activity.isFirstPage = false;
	}
}
