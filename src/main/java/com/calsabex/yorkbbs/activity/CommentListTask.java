package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPMSGItem;

/** Loads the page of the merchant's reviews that the screen asks for (execute(method)). */
class CommentListTask extends ItemListTask {

	CommentListTask(CateringCommentListActivity activity) {
		super(activity, activity.page, activity.refreshing, activity.refreshListView, null, activity.comments,
				activity.adapter, null, YPMSGItem[].class);
		params.put("itemid", activity.itemId);
	}
}
