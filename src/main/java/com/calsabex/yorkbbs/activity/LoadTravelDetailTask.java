/*
 * Reuses LoadDetailTask's request and parsing, and overrides only show, which passes the detail
 * and latest comments to TravelDetailActivity.showDetail and drops the image base URL.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the travel post (execute(itemId)) with its latest comments. */
class LoadTravelDetailTask extends LoadDetailTask {

	private final TravelDetailActivity activity;

	LoadTravelDetailTask(TravelDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.showDetail(detail, messages);
	}
}
