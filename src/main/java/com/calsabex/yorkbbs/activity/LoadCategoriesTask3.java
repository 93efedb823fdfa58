package com.calsabex.yorkbbs.activity;

/** Fills the empty contact field of the new help post with the user's name. */
class LoadCategoriesTask3 extends LoadCategoryTask {

	LoadCategoriesTask3(HelpEditActivity activity) {
		super(activity, activity.contactEdit);
	}
}
