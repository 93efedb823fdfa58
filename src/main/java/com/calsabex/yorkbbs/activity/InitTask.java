package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

/**
 * Run when the trip-companion form opens. The form has no contact field to fill and no list to
 * load: its fields start empty and its date at today, so there is nothing to do.
 */
class InitTask extends AsyncTask<String, Void, Void> {

	InitTask(ReturnEditActivity activity) {
	}

	@Override
	protected Void doInBackground(String... none) {
		return null;
	}
}
