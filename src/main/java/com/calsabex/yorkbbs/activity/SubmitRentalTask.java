package com.calsabex.yorkbbs.activity;

/** Posts the new rental (kind "need" when wanted, else "offer"); the form closes once it is stored. */
class SubmitRentalTask extends ItemAddTask {

	SubmitRentalTask(RentalEditActivity activity) {
		super(activity, activity.category.getCid());
		put("title", activity.titleEdit);
		put("price", activity.priceEdit);
		put("address", activity.addressEdit);
		put("subdetails", activity.descriptionEdit);
		put("contacts", activity.contactEdit);
		put("tel", activity.telEdit);
		params.put("types", activity.needRadio.isChecked() ? "need" : "offer");
	}
}
