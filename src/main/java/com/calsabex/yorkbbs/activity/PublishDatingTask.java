package com.calsabex.yorkbbs.activity;

/**
 * Posts the new dating post: sex (first radio a man, else a woman), kind (third radio 交友 "1",
 * else 征婚 "2"), age, height, weight, declaration and the uploaded pictures.
 */
class PublishDatingTask extends ItemAddTask {

	PublishDatingTask(DatingEditActivity activity) {
		super(activity, activity.category.getCid());
		put("title", activity.titleInput);
		put("subdetails", activity.descriptionInput);
		put("contacts", activity.contactInput);
		put("tel", activity.phoneInput);
		put("declaration", activity.declarationInput);
		put("age", activity.ageText);
		put("height", activity.heightText);
		put("weight", activity.weightText);
		params.put("types", activity.firstRadio.isChecked() ? "boy" : "girl");
		params.put("typeid", activity.thirdRadio.isChecked() ? "1" : "2");
		putPictures(activity.picturePaths, activity.selectedPaths);
	}
}
