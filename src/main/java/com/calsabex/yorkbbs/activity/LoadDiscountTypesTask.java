package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.DiscountType;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the types of the travel list's category (execute(cid)) and builds its popups. Without an
 * answer the type popup stays empty, and the sort popup is built all the same.
 */
class LoadDiscountTypesTask extends AsyncTask<String, Void, ArrayList<DiscountType>> {

	private final TravelListActivity activity;

	LoadDiscountTypesTask(TravelListActivity activity) {
		this.activity = activity;
	}

	/** The category's types, {key, value}: empty when they can't be had. */
	static ArrayList<DiscountType> load(String cid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.category.types", params);
		return new ArrayList<DiscountType>(JsonCall.isSuccess(answer)
				? Arrays.asList(new Gson().fromJson(answer.get("list"), DiscountType[].class))
				: new ArrayList<DiscountType>());
	}

	/** The types' names, for a spinner. */
	static List<String> names(List<DiscountType> types) {
		List<String> names = new ArrayList<String>();
		for (DiscountType type : types) {
			names.add(type.getValue());
		}
		return names;
	}

	@Override
	protected ArrayList<DiscountType> doInBackground(String... cids) {
		return load(cids[0]);
	}

	@Override
	protected void onPostExecute(ArrayList<DiscountType> types) {
		activity.discountTypes = types;
		activity.initAdapters();
	}
}
