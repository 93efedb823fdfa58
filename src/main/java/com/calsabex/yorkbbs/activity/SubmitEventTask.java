package com.calsabex.yorkbbs.activity;

/** Posts the new event in the category picked on the form, with its fee, place and pictures. */
class SubmitEventTask extends ItemAddTask {

	SubmitEventTask(EventEditActivity activity) {
		super(activity, activity.categoryId);
		put("title", activity.titleInput);
		put("price", activity.priceInput);
		put("address", activity.addressInput);
		put("subdetails", activity.descriptionInput);
		put("contacts", activity.contactInput);
		put("tel", activity.telInput);
		putPictures(activity.photoPaths, activity.uploadedPhotos);
	}
}
