package com.calsabex.yorkbbs.activity;

/** Posts the new help post; its full text is the description, then the remark when one is given. */
class SubmitHelpTask extends ItemAddTask {

	SubmitHelpTask(HelpEditActivity activity) {
		super(activity, activity.category.getCid());
		put("title", activity.titleEdit);
		put("subdetails", activity.descriptionEdit);
		put("contacts", activity.contactEdit);
		fullText(activity.descriptionEdit, activity.remarkEdit);
	}
}
