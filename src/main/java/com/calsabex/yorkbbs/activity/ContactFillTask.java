/*
 * Reads the stored user name off the main thread. Back on the UI thread, it writes the name into
 * the contact field only if that field is still empty, so text the user typed in the meantime is
 * kept.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.calsabex.yorkbbs.util.UserSession;

/** Fills the empty contact field of the new post with the user's name. */
class ContactFillTask extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final TextView contactEdit;

	/**
	 * Takes the activity's contactEdit, so that field must already be set when the task is built.
	 */
	ContactFillTask(RideEditActivity activity) {
		this(activity, activity.contactEdit);
	}

	ContactFillTask(Context context, TextView contactEdit) {
		this.context = context;
		this.contactEdit = contactEdit;
	}

	@Override
	protected String doInBackground(Void... none) {
		return UserSession.getUserName(context);
	}

	@Override
	protected void onPostExecute(String userName) {
		if (TextUtils.isEmpty(contactEdit.getText())) {
			contactEdit.setText(userName);
		}
	}
}
