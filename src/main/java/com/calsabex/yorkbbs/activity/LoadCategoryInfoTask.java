package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.http.JsonCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads how many merchants each subcategory of the list's category holds, and keeps the counts on
 * the category popup's entries and in the category store (the subcategory picker shows them).
 */
class LoadCategoryInfoTask extends AsyncTask<Void, Void, JsonObject> {

	private final CategoryCateringActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	LoadCategoryInfoTask(CategoryCateringActivity activity) {
		this.activity = activity;
		params.put("cid", activity.currentCategoryId);
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.category.sublist", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			return;
		}
		CategoryDao store = CategoryDao.getInstance(activity);
		for (ParentCategory counted : new Gson().fromJson(answer.get("list"), ParentCategory[].class)) {
			store.setItemshowcount(counted.getCid(), counted.getItemshowcount());
			for (ParentCategory category : activity.categories) {
				if (category.getCid().equals(counted.getCid())) {
					category.setItemshowcount(counted.getItemshowcount());
				}
			}
		}
	}
}
