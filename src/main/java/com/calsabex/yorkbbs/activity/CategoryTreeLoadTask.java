package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.adapter.CategoryAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the server's category tree into the store, then lays out the category screen: the table
 * of the highlighted categories (the 1st, 2nd and 12th top-level ones and the "near" entry) and the
 * grid of the top-level categories that have subcategories. On failure the retry row shows.
 */
class CategoryTreeLoadTask extends AsyncTask<Void, Void, JsonObject> {

	private final CategoryActivity activity;

	CategoryTreeLoadTask(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.category.list", new HashMap<String, String>());
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			activity.retryLayout.setVisibility(View.VISIBLE);
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		List<ParentCategory> categories = Arrays.asList(new Gson().fromJson(answer.get("list"), ParentCategory[].class));
		activity.cache.saveCategories(null, categories);
		activity.categoryIds.clear();
		activity.allCategories.clear();
		for (ParentCategory category : categories) {
			if ("0".equals(category.getParentId())) {
				activity.categoryIds.add(category.getCid());
				if (!activity.cache.getSubCategories(category.getCid()).isEmpty()) {
					activity.allCategories.add(category);
				}
			}
		}
		ParentCategory near = new ParentCategory();
		near.setCid("9999");
		near.setName("附近");
		near.setParentId("0");
		activity.parentCategories = new ArrayList<ParentCategory>(Arrays.asList(
				activity.cache.getCategory(activity.categoryIds.get(0)), activity.cache.getCategory(activity.categoryIds.get(1)),
				near, activity.cache.getCategory(activity.categoryIds.get(11))));
		activity.listAdapter = new CategoryAdapter(activity.allCategories, activity);
		activity.categoryGrid.setAdapter(activity.listAdapter);
		activity.buildCategoryTable();
	}
}
