package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.bean.YPMSGItem;

/** Loads the page of the post's comments that the screen asks for (execute(method)). */
class PostCommentListTask extends ItemListTask {

	PostCommentListTask(CategoryCommentListActivity activity) {
		super(activity, activity.page, activity.isRefresh, activity.pullListView, null, activity.comments,
				activity.commentAdapter, null, YPMSGItem[].class);
		params.put("itemid", activity.itemId);
	}
}
