/*
 * Stores the picture base address on the activity and then binds the detail. The comment list it
 * is handed is not used.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the discount post (execute(itemId)) and where its pictures are. */
class DiscountDetailTask extends LoadDetailTask {

	private final DiscountDetailActivity activity;

	DiscountDetailTask(DiscountDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.baseUrl = imgUrl;
		activity.bindDetail(detail);
	}
}
