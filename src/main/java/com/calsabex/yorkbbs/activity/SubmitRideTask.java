package com.calsabex.yorkbbs.activity;

/**
 * Posts the new ride: who is sought (radio 1 a driver, else passengers), the kind of ride (radio 3,
 * 4, else other), the start place, the route and the fee; the form closes once it is stored.
 */
class SubmitRideTask extends ItemAddTask {

	SubmitRideTask(RideEditActivity activity) {
		super(activity, activity.category.getCid());
		put("title", activity.titleEdit);
		put("start", activity.startEdit);
		put("tags", activity.routeEdit);
		put("bidprice", activity.feeEdit);
		put("contacts", activity.contactEdit);
		put("tel", activity.phoneEdit);
		put("subdetails", activity.detailEdit);
		params.put("ridestatus", RideListTask.RIDE_STATUS[activity.radioOption1.isChecked() ? 1 : 2]);
		params.put("ridetypes", activity.radioOption3.isChecked() ? RideListTask.RIDE_TYPES[1]
				: activity.radioOption4.isChecked() ? RideListTask.RIDE_TYPES[2] : "其他");
	}
}
