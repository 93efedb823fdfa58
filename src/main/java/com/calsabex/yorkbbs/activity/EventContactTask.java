package com.calsabex.yorkbbs.activity;

/** Fills the empty contact field of the new event with the user's name. */
class EventContactTask extends ContactFillTask {

	EventContactTask(EventEditActivity activity) {
		super(activity, activity.contactInput);
	}
}
