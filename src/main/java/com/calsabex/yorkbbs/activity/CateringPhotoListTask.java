/*
 * Pages through the merchant's photos. The constructor fixes the item, category and page from the
 * activity's state. doInBackground adds the photo kind and posts. onPostExecute merges the page
 * into the shared picList behind the grid's adapter. The activity's isRefresh flag decides both
 * the page asked for and whether the list is cleared first.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.adapter.PhotoGridAdapter;
import com.calsabex.yorkbbs.bean.CateringPicList;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page of the merchant's photos of the kind asked for (execute(type): "0" all, "5" dishes,
 * "6" surroundings, "7" prices): the first page on a refresh, else the page after those shown.
 */
class CateringPhotoListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 12;

	private final CategoryCateringPhotoActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	CateringPhotoListTask(CategoryCateringPhotoActivity activity) {
		this.activity = activity;
		params.put("itemid", activity.itemId);
		params.put("cid", activity.categoryId);
		// Example: with 24 photos shown, 24 / 12 + 1 asks for page 3. On a refresh, page 1 is
		// asked for whatever is shown.
		params.put("pageindex", String.valueOf(activity.isRefresh ? 1 : activity.picList.size() / PAGE_SIZE + 1));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... types) {
		params.put("type", types[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.piclist", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Both pull states end before the result is checked, so a failed call still stops them.
		activity.pullRefreshGrid.onPullDownRefreshComplete();
		activity.pullRefreshGrid.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		CateringPicList[] page = new Gson().fromJson(answer.get("list"), CateringPicList[].class);
		if (activity.isRefresh) {
			activity.picList.clear();
			activity.pullRefreshGrid.reset();
		}
		activity.picList.addAll(Arrays.asList(page));
		// The adapter is made once and given picList itself. Later pages show through
		// notifyDataSetChanged alone.
		if (activity.gridAdapter == null) {
			activity.gridAdapter = new PhotoGridAdapter(activity, activity.picList);
			activity.gridView.setAdapter(activity.gridAdapter);
		}
		activity.gridAdapter.notifyDataSetChanged();
		// A short page is taken as the last. For example, 7 of 12 turns off further pull-up loads.
		if (page.length < PAGE_SIZE) {
			activity.pullRefreshGrid.setHasMoreData(false);
		}
	}
}
