/*
 * Shows the category's discounts in a pull-to-refresh list. A pull-down sets page to 1 and starts
 * an ItemListTask on "info.item.list"; scrolling to the end raises page and loads the next one.
 * Both paths first set isRefresh and page, then check the network. A search result comes back
 * through onActivityResult and restarts the refresh with the new key. A detail screen returning OK
 * sends the "com.calsabex.yorkbbs.goto.bbs" broadcast and closes this list. Publishing opens the
 * login screen instead when no token is stored.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.DiscountListAdapter;
import com.calsabex.yorkbbs.bean.DiscountListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

/**
 * The discounts of the category passed as "category", page by page, optionally for the search key
 * "skey". A row opens the discount's detail; search, publish and the row after the last page work
 * as in the other post lists.
 */
public class DiscountListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {

	PullToRefreshListView refreshList;
	ListView listView;
	DiscountListAdapter adapter;
	View footerView;
	ParentCategory category;
	String categoryId, searchKey;
	/**
	 * True when the next load should replace the rows rather than add to them; each pull handler
	 * sets it.
	 */
	boolean isRefresh = true;
	/**
	 * 1-based page of the next request; a pull-up that finds no network steps it back.
	 */
	int page = 1;
	/**
	 * The adapter holds this list, so it is changed in place.
	 */
	ArrayList<DiscountListItem> items = new ArrayList<DiscountListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		categoryId = category.getCid();
		searchKey = getIntent().getStringExtra("skey");
		// A missing key and one passed along as the text "null" both mean no search.
		if (TextUtils.isEmpty(searchKey) || searchKey.equals("null")) {
			searchKey = "";
		}
		// Taken off the list on each pull-down refresh, so a new first page starts without it.
		footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
		((TextView) findViewById(R.id.discount_list_title)).setText(category.getName());
		findViewById(R.id.discount_list_back).setOnClickListener(this);
		findViewById(R.id.discount_list_search).setOnClickListener(this);
		findViewById(R.id.discount_list_publish).setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.discount_list);
		refreshList.setPullRefreshEnabled(true);
		// More rows load when the list is scrolled to its end, not through a pull-up gesture.
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		listView = refreshList.getRefreshableView();
		adapter = new DiscountListAdapter(items, this);
		listView.setAdapter(adapter);
		setListeners();
		// Triggers the pull-down refresh, which is what loads the first page.
		refreshList.doPullRefreshing(true, 500);
	}

	private void setListeners() {
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				if (checkNetwork()) {
					listView.removeFooterView(footerView);
					new ItemListTask(DiscountListActivity.this).execute("info.item.list");
				} else {
					// Without network the pull is ended at once, so the list can be pulled again
					// later.
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Advanced before the request so the task asks for the next page. It is undone
				// below when there is no network, so a later scroll asks for the same page again.
				page++;
				if (checkNetwork()) {
					new ItemListTask(DiscountListActivity.this).execute("info.item.list");
				} else {
					page--;
					refreshList.onPullUpRefreshComplete();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row after the items (the loading footer comes first) is the "post" row.
				if (position == items.size() + 1) {
					publish();
				} else {
					// getItemAtPosition goes through the list's own adapter, which allows for any
					// header rows, unlike indexing items directly.
					DiscountListItem item = (DiscountListItem) parent.getItemAtPosition(position);
					Intent intent = new Intent(DiscountListActivity.this, DiscountDetailActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("itemid", item.getItemid());
					intent.putExtra("endtime", item.getEndtime());
					// Request code 1: an OK result from the detail screen is handled in
					// onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	private void publish() {
		// Without a stored token the login screen opens instead of the form.
		if (TextUtils.isEmpty(UserSession.getToken(this))) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, DiscountEditActivity.class).putExtra("category", category));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_list_back:
			finish();
			break;
		case R.id.discount_list_search:
			// Request code 0: the search screen's OK result carries the new key as "skey".
			startActivityForResult(new Intent(this, YPSearchActivity.class), 0);
			break;
		case R.id.discount_list_publish:
			publish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The new key replaces the old one, and the pull-down listener then reloads from
				// page 1.
				searchKey = data.getStringExtra("skey");
				refreshList.doPullRefreshing(true, 500);
				break;
			case 1:
				sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
	}

	/**
	 * Shows the no-network toast and returns false when there is no connection; both pull handlers
	 * call it before starting a task.
	 */
	private boolean checkNetwork() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			return true;
		}
		ToastUtil.show(this, ResourceUtil.getString(R.string.network_not_available));
		return false;
	}
}
