/*
 * Fetches the category's discount types off the main thread through LoadDiscountTypesTask.load. On
 * the UI thread it stores the list on the activity and fills the type spinner with their names.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.calsabex.yorkbbs.bean.DiscountType;

import java.util.ArrayList;

/** Loads the discount types and offers their names in the form's type spinner. */
class DiscountTypeTask extends AsyncTask<Void, Void, ArrayList<DiscountType>> {

	private final DiscountEditActivity activity;

	DiscountTypeTask(DiscountEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<DiscountType> doInBackground(Void... none) {
		return LoadDiscountTypesTask.load(activity.category.getCid());
	}

	@Override
	protected void onPostExecute(ArrayList<DiscountType> types) {
		// Kept so the submit step can map the chosen spinner row back to its type.
		activity.discountTypes = types;
		activity.typeAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
				LoadDiscountTypesTask.names(types));
		activity.typeSpinner.setAdapter(activity.typeAdapter);
	}
}
