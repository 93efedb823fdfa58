/*
 * Posts the given method to the info server with the flyer activity's cid, pageIndex and a page
 * size of 10, all read when the task is built. On the UI thread it stops both refresh indicators.
 * It then replaces the rows on a refresh or adds to them otherwise, and marks the grid finished
 * when the page comes back short.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.DiscountListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the page of the category's flyers the grid asks for. */
class DiscountListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final FlyerListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	DiscountListTask(FlyerListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.cid);
		params.put("pageindex", String.valueOf(activity.pageIndex));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Both indicators stop before the success check, so a failed call does not leave the grid
		// spinning.
		activity.pullRefreshGridView.onPullDownRefreshComplete();
		activity.pullRefreshGridView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		DiscountListItem[] page = new Gson().fromJson(answer.get("list"), DiscountListItem[].class);
		if (activity.isRefresh) {
			activity.discountItems.clear();
			activity.pullRefreshGridView.reset();
		}
		activity.discountItems.addAll(Arrays.asList(page));
		activity.discountAdapter.notifyDataSetChanged();
		// A full page of 10 may still be the last one; the next request then returns fewer rows
		// and ends the grid.
		if (page.length < PAGE_SIZE) {
			activity.pullRefreshGridView.setHasMoreData(false);
		}
	}
}
