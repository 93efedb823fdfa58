/*
 * Applies a choice from the type popup: marks the row checked, shows its name on the type button,
 * closes the popup, stores the index in typeIndex and reloads the list.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

class RentalTypeClickListener implements AdapterView.OnItemClickListener {

	final RentalListActivity activity;
	
	RentalTypeClickListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.typeAdapter.setSelectedPosition(position);
		activity.typeAdapter.notifyDataSetChanged();
		// position indexes typeNames directly, so the popup rows must follow that array's order.
		activity.typeButton.setText(activity.typeNames[position]);
		activity.typeButton.hidePopup();
		activity.typeIndex = position;
		activity.pullRefreshListView.doPullRefreshing(true, 500L);
	}
}
