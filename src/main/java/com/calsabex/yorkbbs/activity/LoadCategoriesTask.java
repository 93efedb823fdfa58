package com.calsabex.yorkbbs.activity;

/** Fills the empty contact field of the new event with the user's name. */
class LoadCategoriesTask extends LoadCategoryTask {

	LoadCategoriesTask(EventEditActivity activity) {
		super(activity, activity.contactInput);
	}
}
