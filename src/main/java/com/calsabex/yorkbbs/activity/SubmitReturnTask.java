package com.calsabex.yorkbbs.activity;

/**
 * Posts the new trip-companion post: from and to (its route), the places on the way (its tags),
 * the date, details, phone, and the other notes after the details in its full text.
 */
class SubmitReturnTask extends ItemAddTask {

	SubmitReturnTask(ReturnEditActivity activity) {
		super(activity, activity.category.getCid());
		put("title", activity.titleEdit);
		put("flystart", activity.startEdit);
		put("flyend", activity.endEdit);
		put("tags", activity.routeEdit);
		put("starttime", activity.dateView);
		put("subdetails", activity.contentEdit);
		put("tel", activity.telEdit);
		fullText(activity.contentEdit, activity.otherEdit);
	}
}
