package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Loads the event (execute(itemId)) with its latest comments and where its pictures are; on a
 * merchant's page, execute(level) reloads the merchant with only its latest reviews of that rating
 * ("0" all, "1" good, "2" normal, "3" bad).
 */
class LoadCommentsTask extends LoadDetailTask {

	private EventDetailActivity activity;

	LoadCommentsTask(EventDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.baseUrl = imgUrl;
		activity.showDetail(detail, messages);
	}

	LoadCommentsTask(CateringDetailActivity activity) {
		super(activity);
	}

	@Override
	protected JsonObject doInBackground(String... args) {
		if (catering == null) {
			return super.doInBackground(args);
		}
		params.put("level", args[0]);
		return super.doInBackground(catering.itemId);
	}
}
