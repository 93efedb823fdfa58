package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calsabex.yorkbbs.bean.DiscountListItem;
import com.calsabex.yorkbbs.bean.EventListItem;
import com.calsabex.yorkbbs.bean.RentalListItem;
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
 * Loads the page of a category's posts the list asks for (its key and page, plus the filters each
 * list adds to params). A refresh replaces the rows; after the last page the "post" row is added
 * below the list.
 */
class ItemListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;
	/** The stored rental kinds of the type popup's rows 1 (出租) and 2 (求租). */
	private static final String[] TYPES = { "", "offer", "need" };

	private final Context context;
	final Map<String, String> params = new HashMap<String, String>();
	private final boolean refresh;
	private final PullToRefreshListView refreshView;
	private final ListView listView;
	private final List<Object> items;
	private final BaseAdapter adapter;
	private final View footer;
	private final Class<? extends Object[]> rowType;

	ItemListTask(RentalListActivity activity) {
		this(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefresh,
				activity.pullRefreshListView, activity.listView, activity.rentalItems, activity.listAdapter,
				activity.footerView, RentalListItem[].class);
		params.put("order", String.valueOf(activity.sortType));
		params.put("types", TYPES[activity.typeIndex]);
		params.put("area", activity.areaId);
		params.put("distance", String.valueOf(activity.distance));
	}

	ItemListTask(HelpListActivity activity) {
		this(activity, activity.cid, activity.searchKey, activity.page, activity.isRefreshing, activity.pullRefreshList,
				activity.listView, activity.eventList, activity.adapter, activity.headerView, EventListItem[].class);
	}

	ItemListTask(DiscountListActivity activity) {
		this(activity, activity.categoryId, activity.searchKey, activity.page, activity.isRefresh, activity.refreshList,
				activity.listView, activity.items, activity.adapter, activity.footerView, DiscountListItem[].class);
	}

	/** A category's list: its key and page. */
	ItemListTask(Context context, String cid, String searchKey, int page, boolean refresh,
			PullToRefreshListView refreshView, ListView listView, List<?> items, BaseAdapter adapter, View footer,
			Class<? extends Object[]> rowType) {
		this(context, page, refresh, refreshView, listView, items, adapter, footer, rowType);
		params.put("cid", cid);
		params.put("skey", searchKey);
	}

	/**
	 * The lists' common part: rows of rowType go into items, shown by the adapter; the footer, when
	 * there is one, goes below the list after the last page.
	 */
	@SuppressWarnings("unchecked")
	ItemListTask(Context context, int page, boolean refresh, PullToRefreshListView refreshView, ListView listView,
			List<?> items, BaseAdapter adapter, View footer, Class<? extends Object[]> rowType) {
		this.context = context;
		this.refresh = refresh;
		this.refreshView = refreshView;
		this.listView = listView;
		this.items = (List<Object>) items;
		this.adapter = adapter;
		this.footer = footer;
		this.rowType = rowType;
		params.put("pageindex", String.valueOf(page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(context, JsonCall.message(answer));
			return;
		}
		Object[] page = new Gson().fromJson(answer.get("list"), rowType);
		if (refresh) {
			items.clear();
			refreshView.reset();
		}
		items.addAll(Arrays.asList(page));
		adapter.notifyDataSetChanged();
		if (page.length < PAGE_SIZE) {
			refreshView.setHasMoreData(false);
			if (footer != null) {
				listView.removeFooterView(footer);
				listView.addFooterView(footer);
			}
		}
	}
}
