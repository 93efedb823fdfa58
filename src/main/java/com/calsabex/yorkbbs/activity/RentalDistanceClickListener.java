/*
 * Handles taps in the rental list's distance popup. While the distance entry is active, the tapped
 * row sets the button text and the distance filter in metres and refreshes the list. The popup
 * closes either way.
 */
package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.widget.AdapterView;

class RentalDistanceClickListener implements AdapterView.OnItemClickListener {


	final RentalListActivity activity;
	
	RentalDistanceClickListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Taps count only while the distance entry (row 1) is selected. Otherwise the popup just
		// closes.
		if(activity.areaAdapter.getSelectedPosition()==1){
			activity.distanceAdapter.setSelectedPosition(position);
			activity.distanceAdapter.notifyDataSetChanged();
			// The label comes from the adapter and the number from distanceValues at the same
			// position.
			activity.areaButton.setText((CharSequence) activity.distanceAdapter.getItem(position));
			// "3km" becomes 3 * 1000 = 3000 metres.
			activity.distance = Integer.parseInt(activity.distanceValues[position].replaceAll("km", ""))*1000;
			activity.pullRefreshListView.doPullRefreshing(true, 500L);
		}
		activity.areaButton.hidePopup();
	}
}
