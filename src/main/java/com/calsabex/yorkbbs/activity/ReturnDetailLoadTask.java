/*
 * Plugs the return-detail screen into the shared detail loader: the loader fetches the post, and
 * show() hands the post and its messages to the screen to bind.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the trip-companion post (execute(itemId)) with its latest comments. */
class ReturnDetailLoadTask extends LoadDetailTask {

	private final ReturnDetailActivity activity;

	ReturnDetailLoadTask(ReturnDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.bindDetail(detail, messages);
	}
}
