/*
 * Applies the sort picked in the rental list's sort popup: the row is highlighted and named on the
 * button, mapped to sortType, and the list reloads before the popup closes.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

class RentalSortClickListener implements AdapterView.OnItemClickListener {

	final RentalListActivity activity;
	
	RentalSortClickListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.sortAdapter.setSelectedPosition(position);
		activity.sortAdapter.notifyDataSetChanged();
		activity.sortButton.setText(activity.sortNames[position]);
		// Rows map to sortType as 0→0, 1→2 and 2→1. The query values are not row indices.
		switch (position) {
		case 0:
			activity.sortType = position;
			break;
		case 1:
			activity.sortType = 2;
			break;
		case 2:
			activity.sortType = 1;
		default:
			break;
		}
		// The reload reads sortType, so sortType must be set before this call.
		activity.pullRefreshListView.doPullRefreshing(true, 500L);
		activity.sortButton.hidePopup();
	}
}
