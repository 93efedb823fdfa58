package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of a list of the forum and user screens (the method given to execute(), with
 * "page", "pagesize" and what the screen adds to params): a refresh replaces the rows, a later
 * page adds to them, and after the last page the list loads no more.
 */
public class ForumPageTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 15;

	final Context context;
	public final Map<String, String> params = new HashMap<String, String>();
	final int page;
	final boolean refresh;
	final PullToRefreshListView refreshView;
	private final List<Object> rows;
	private final BaseAdapter adapter;
	private final Class<? extends Object[]> rowType;

	@SuppressWarnings("unchecked")
	public ForumPageTask(Context context, int page, boolean refresh, PullToRefreshListView refreshView, List<?> rows,
			BaseAdapter adapter, Class<? extends Object[]> rowType) {
		this.context = context;
		this.page = page;
		this.refresh = refresh;
		this.refreshView = refreshView;
		this.rows = (List<Object>) rows;
		this.adapter = adapter;
		this.rowType = rowType;
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(methods[0].startsWith("info.") ? ApiConfig.INFO_SERVER_URL : ApiConfig.BBS_SERVER_URL,
				methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(context, JsonCall.message(answer));
			return;
		}
		boolean more = answer.has("pagecount") && page < answer.get("pagecount").getAsInt();
		show(new Gson().fromJson(answer.get("list"), rowType), more);
		if (!more) {
			refreshView.setHasMoreData(false);
		}
	}

	/** Puts the page's rows in the list. */
	void show(Object[] pageRows, boolean more) {
		if (refresh) {
			rows.clear();
			refreshView.reset();
		}
		rows.addAll(Arrays.asList(pageRows));
		adapter.notifyDataSetChanged();
	}
}
