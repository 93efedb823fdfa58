/*
 * Handles taps in the area popup's first column. The row at position 1 opens a distance sub-list,
 * and any other row applies that area as a filter and reloads the rental list.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

class RentalAreaClickListener implements AdapterView.OnItemClickListener {

	final RentalListActivity activity;
	
	RentalAreaClickListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.areaAdapter.setSelectedPosition(position);
		activity.areaAdapter.notifyDataSetChanged();
		// Position 1 shows the distance choices in the second column and leaves the popup open so
		// a distance can be picked.
		if(position==1){
			activity.areaListView.setAdapter(activity.distanceAdapter);
			activity.areaListView.setVisibility(View.VISIBLE);
		}else{
			activity.areaListView.setVisibility(View.GONE);
			activity.areaButton.setText(activity.areas.get(position).getEnname());
			activity.areaId = activity.areas.get(position).getAreaid();
			// Choosing a plain area clears any distance value set earlier.
			activity.distance = 0;
			activity.pullRefreshListView.doPullRefreshing(true, 500L);
			activity.areaButton.hidePopup();
		}
	}
}
