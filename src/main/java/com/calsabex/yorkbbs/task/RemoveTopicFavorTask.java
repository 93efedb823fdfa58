package com.calsabex.yorkbbs.task;

import android.content.Context;

/** Takes the topic (execute(tid)) out of the user's favourites. */
public class RemoveTopicFavorTask extends RemoveTask {

	public RemoveTopicFavorTask(Context context) {
		super(context, "yorkbbs.topic.del.favorite", "tid");
	}
}
