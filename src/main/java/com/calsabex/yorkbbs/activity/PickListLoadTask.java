package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.YPListItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the page of the category's services the list asks for, with its key and sort (composite
 * or by popularity); after the last page the "add" row goes below the list.
 */
class PickListLoadTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;
	/** The server's sort codes of the sort popup's rows: newest, most viewed. */
	private static final String[] ORDERS = { "0", "2" };

	private final PickListActivity activity;
	private final Map<String, String> params = new HashMap<String, String>();

	PickListLoadTask(PickListActivity activity) {
		this.activity = activity;
		params.put("cid", activity.cid);
		params.put("skey", activity.searchKey);
		params.put("order", ORDERS[activity.sortIndex]);
		params.put("pageindex", String.valueOf(activity.page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.refreshList.onPullDownRefreshComplete();
		activity.refreshList.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		YPListItem[] page = new Gson().fromJson(answer.get("list"), YPListItem[].class);
		if (activity.reload) {
			activity.items.clear();
			activity.refreshList.reset();
		}
		activity.items.addAll(Arrays.asList(page));
		activity.itemAdapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			activity.refreshList.setHasMoreData(false);
			activity.listView.addFooterView(activity.footerView);
		}
	}
}
