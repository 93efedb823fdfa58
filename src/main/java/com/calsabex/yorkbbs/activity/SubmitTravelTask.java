package com.calsabex.yorkbbs.activity;

/**
 * Posts the new travel post: its type, begin and end dates, destination (shown as its tags), cost,
 * phone and remark (its description).
 */
class SubmitTravelTask extends ItemAddTask {

	SubmitTravelTask(TravelEditActivity activity) {
		super(activity, activity.category.getCid());
		putType(activity.typeSpinner, activity.discountTypes);
		put("title", activity.titleEdit);
		put("starttime", activity.mBegintimeTextView);
		put("endtime", activity.mEndTimeTextView);
		put("tags", activity.destinationEdit);
		put("price", activity.costEdit);
		put("tel", activity.phoneEdit);
		put("subdetails", activity.remarkEdit);
	}
}
