package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.RentalListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of rental posts the list asks for, with its key, sort, type, area and distance.
 * After the last page the "post" row is added below the list.
 */
class ItemListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;
	/** The stored rental kinds of the type popup's rows 1 (出租) and 2 (求租). */
	private static final String[] TYPES = { "", "offer", "need" };

	private final RentalListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	ItemListTask(RentalListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.categoryId);
		params.put("skey", activity.searchKey);
		params.put("pageindex", String.valueOf(activity.page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
		params.put("order", String.valueOf(activity.sortType));
		params.put("types", TYPES[activity.typeIndex]);
		params.put("area", activity.areaId);
		params.put("distance", String.valueOf(activity.distance));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.pullRefreshListView.onPullDownRefreshComplete();
		activity.pullRefreshListView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		RentalListItem[] page = new Gson().fromJson(answer.get("list"), RentalListItem[].class);
		if (activity.isRefresh) {
			activity.rentalItems.clear();
			activity.pullRefreshListView.reset();
		}
		activity.rentalItems.addAll(Arrays.asList(page));
		activity.listAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.pullRefreshListView.setHasMoreData(false);
			activity.listView.addFooterView(activity.footerView);
		}
	}
}
