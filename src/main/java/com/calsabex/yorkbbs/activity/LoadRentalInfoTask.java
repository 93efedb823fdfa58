package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.util.UserSession;

/** Fills the empty contact field of the new post with the user's name. */
class LoadRentalInfoTask extends AsyncTask<Void, Void, String> {

	private final RentalEditActivity activity;

	LoadRentalInfoTask(RentalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... none) {
		return UserSession.getUserName(activity);
	}

	@Override
	protected void onPostExecute(String userName) {
		if (TextUtils.isEmpty(activity.contactEdit.getText())) {
			activity.contactEdit.setText(userName);
		}
	}
}
