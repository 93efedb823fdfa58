package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;

import java.util.List;

/** Loads the dating post (execute(itemId)) with its latest comments and where its pictures are. */
class DatingDetailLoadTask extends LoadDetailTask {

	private final DatingDetailActivity activity;

	DatingDetailLoadTask(DatingDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(YPDetail detail, List<YPMSGItem> messages, String imgUrl) {
		activity.baseUrl = imgUrl;
		activity.bindDetail(detail, messages);
	}
}
