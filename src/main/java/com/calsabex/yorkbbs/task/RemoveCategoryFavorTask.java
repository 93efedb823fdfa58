package com.calsabex.yorkbbs.task;

import android.content.Context;

/** Takes the post (execute(itemid)) out of the user's favourites. */
public class RemoveCategoryFavorTask extends RemoveTask {

	public RemoveCategoryFavorTask(Context context) {
		super(context, "info.usercenter.itemfavdelete", "itemid");
	}
}
