package com.calsabex.yorkbbs.activity;

/** Fills the empty contact field of the new help post with the user's name. */
class HelpContactTask extends ContactFillTask {

	HelpContactTask(HelpEditActivity activity) {
		super(activity, activity.contactEdit);
	}
}
