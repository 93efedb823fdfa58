package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the event (execute(itemId)) with its latest comments and where its pictures are. */
class LoadCommentsTask extends LoadDetailTask {

	private final EventDetailActivity activity;

	LoadCommentsTask(EventDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.baseUrl = imgUrl;
		activity.showDetail(detail, messages);
	}
}
