/*
 * Fetches the second-hand category list while a loading dialog shows. On success the list is saved
 * to the local category store and replaces the grid's rows. On failure the dialog closes, the
 * retry layout reappears and the server's message is toasted.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Loads the second-hand categories from the server into the store and the grid; on failure the retry row shows again. */
class SecondCategoryTask extends AsyncTask<Void, Void, JsonObject> {

	private final SecondActivity activity;

	SecondCategoryTask(SecondActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is kept on the activity so that onPostExecute can dismiss it.
		activity.loadingDialog = DialogManager.getInstance().showLoadingDialog(activity, "正在加载...");
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		// The request carries no fields, so an empty map is passed.
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.category.list", new HashMap<String, String>());
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		DialogManager.getInstance().dismiss(activity.loadingDialog);
		if (!JsonCall.isSuccess(answer)) {
			activity.loadLayout.setVisibility(View.VISIBLE);
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		List<ParentCategory> categories = Arrays.asList(new Gson().fromJson(answer.get("list"), ParentCategory[].class));
		CategoryManager.getInstance(activity).saveCategories(categories);
		// The activity's list is refilled in place rather than replaced, and notifyDataSetChanged
		// then redraws the grid.
		activity.categories.clear();
		activity.categories.addAll(categories);
		activity.categoryAdapter.notifyDataSetChanged();
	}
}
