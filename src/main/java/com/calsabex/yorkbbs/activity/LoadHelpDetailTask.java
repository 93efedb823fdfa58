/*
 * Reuses LoadDetailTask's request and parsing, and overrides only show, which passes the detail
 * and comments to the help page's bindDetail and drops the image base URL.
 */
package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the help post (execute(itemId)) with its latest comments. */
class LoadHelpDetailTask extends LoadDetailTask {

	private final HelpDetailActivity activity;

	LoadHelpDetailTask(HelpDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.bindDetail(detail, messages);
	}
}
