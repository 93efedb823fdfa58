package com.calsabex.yorkbbs.task;

import android.content.Context;

/** Takes the post (execute(itemid)) out of the posts the user viewed. */
public class FavorDeleteTask extends RemoveTask {

	public FavorDeleteTask(Context context) {
		super(context, "info.usercenter.itemhistorydelete", "itemid");
	}
}
