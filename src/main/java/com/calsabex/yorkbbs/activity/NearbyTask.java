package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.NearBy;
import com.calsabex.yorkbbs.http.JsonCall;

/** A page of the users near the screen's position, in its sort order; the server keeps my position. */
class NearbyTask extends ForumPageTask {

	NearbyTask(NearbyActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.refreshList, activity.nearbys,
				activity.nearbyAdapter, NearBy[].class);
		params.putAll(JsonCall.sessionParams(activity));
		params.put("latitude", String.valueOf(activity.latitude));
		params.put("longitude", String.valueOf(activity.longitude));
		params.put("sort", String.valueOf(activity.sortMode));
	}
}
