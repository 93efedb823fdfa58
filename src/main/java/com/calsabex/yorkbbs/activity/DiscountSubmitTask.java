package com.calsabex.yorkbbs.activity;

/** Posts the new discount: its type, end date, title, phone, description, link and pictures. */
class DiscountSubmitTask extends ItemAddTask {

	DiscountSubmitTask(DiscountEditActivity activity) {
		super(activity, activity.category.getCid());
		putType(activity.typeSpinner, activity.discountTypes);
		put("endtime", activity.dateText);
		put("title", activity.titleEdit);
		put("tel", activity.phoneEdit);
		put("subdetails", activity.contentEdit);
		put("weburl", activity.urlEdit);
		putPictures(activity.localPaths, activity.uploadedPaths);
	}
}
