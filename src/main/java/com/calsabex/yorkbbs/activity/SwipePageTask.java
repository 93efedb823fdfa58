/*
 * The caller supplies the page number, whether it is a refresh, the list view, its backing rows
 * and adapter, and the array type of one row. The request goes to the info server when the method
 * starts with "info.", and otherwise to the forum server. On return both pull gestures end; on
 * success the "list" array is parsed into rowType and its rows are added.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.PullToRefreshSwipeListView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of one of the user's swipe lists (favourites, history) with the method given to
 * execute(): a refresh replaces the rows, a later page adds to them, and after the last page the
 * list loads no more.
 */
class SwipePageTask extends AsyncTask<String, Void, JsonObject> {

	private final Context context;
	private final Map<String, String> params;
	private final int page;
	private final boolean refresh;
	private final PullToRefreshSwipeListView refreshView;
	private final List<Object> rows;
	private final BaseAdapter adapter;
	/**
	 * An array class such as Topic[].class, so Gson can parse the whole list in one call.
	 */
	private final Class<? extends Object[]> rowType;

	@SuppressWarnings("unchecked")
	SwipePageTask(Context context, int page, boolean refresh, PullToRefreshSwipeListView refreshView, List<?> rows,
			BaseAdapter adapter, Class<? extends Object[]> rowType) {
		this.context = context;
		this.page = page;
		this.refresh = refresh;
		this.refreshView = refreshView;
		this.rows = (List<Object>) rows;
		this.adapter = adapter;
		this.rowType = rowType;
		params = JsonCall.sessionParams(context);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(ForumPageTask.PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(methods[0].startsWith("info.") ? ApiConfig.INFO_SERVER_URL : ApiConfig.BBS_SERVER_URL,
				methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Both gestures are ended before the result is checked, so a failed load doesn't leave the
		// list showing as refreshing.
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(context, JsonCall.message(answer));
			return;
		}
		if (refresh) {
			// Only a refresh clears the rows and resets the view, so a refresh replaces the rows
			// while later pages append.
			rows.clear();
			refreshView.reset();
		}
		rows.addAll(Arrays.asList(new Gson().fromJson(answer.get("list"), rowType)));
		adapter.notifyDataSetChanged();
		// A missing pagecount counts as the last page. For example, page 3 with pagecount 3 turns
		// off loading more, while page 2 of 3 keeps it on.
		if (!answer.has("pagecount") || page >= answer.get("pagecount").getAsInt()) {
			refreshView.setHasMoreData(false);
		}
	}
}
