package com.calsabex.yorkbbs.activity;

import android.content.Context;

import com.calsabex.yorkbbs.task.RemoveTask;

/** Takes a topic (execute(_id), the history row's id) out of the user's reading history. */
class DeleteHistoryTask extends RemoveTask {

	DeleteHistoryTask(Context context) {
		super(context, "yorkbbs.user.historydelete", "_id");
	}
}
