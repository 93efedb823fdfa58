package com.calsabex.yorkbbs.activity;

import android.view.ViewGroup;

import com.calsabex.yorkbbs.R;
import com.google.gson.JsonObject;

/**
 * Shows the merchant again with only the latest comments of the kind chosen (execute(sortType):
 * "2" text only, "3" with pictures, others all).
 */
class CommentSortTask extends DetailLoadTask {

	CommentSortTask(YPDetailActivity activity) {
		super(activity);
	}

	@Override
	protected void onPreExecute() {
		((ViewGroup) activity.findViewById(R.id.comment_container)).removeAllViews();
	}

	@Override
	protected JsonObject doInBackground(String... sortTypes) {
		params.put("type", sortTypes[0]);
		return super.doInBackground(activity.itemId);
	}
}
