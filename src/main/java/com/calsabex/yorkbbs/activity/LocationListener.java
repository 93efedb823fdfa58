package com.calsabex.yorkbbs.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calsabex.yorkbbs.AppGl;

/** Takes the location client's fix for the nearby list: keeps it (in AppGl too), stops the client and loads the list. */
class LocationListener implements BDLocationListener {

	private final NearbyActivity activity;

	LocationListener(NearbyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		AppGl.getInstance().setLatitude(location.getLatitude());
		AppGl.getInstance().setLongitude(location.getLongitude());
		activity.locating = false;
		activity.locationClient.stop();
		activity.refreshList.doPullRefreshing(true, 500);
	}
}
