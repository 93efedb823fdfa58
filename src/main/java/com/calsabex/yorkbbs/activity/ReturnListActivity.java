/*
 * Shows a paged, pull-to-refresh list of EventListItem entries for the category passed in the
 * intent, with a search key taken from the intent or returned by YPSearchActivity. A pull-down
 * sets isRefresh and resets page to 1, while loading more clears isRefresh and advances page; both
 * start ListLoadTask with "info.item.list". Tapping an item opens ReturnDetailActivity. The entry
 * just past the items and the add button open ReturnEditActivity for a logged-in user, or
 * LoginActivity otherwise.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.ReturnListAdapter;
import com.calsabex.yorkbbs.bean.EventListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class ReturnListActivity extends Activity implements
View.OnClickListener, ScrollStateCallBack {
	PullToRefreshListView listView;
	ListView innerList;
	ReturnListAdapter adapter;
	View footerView;
	/**
	 * isRefresh and page describe the load in progress: true and 1 for a fresh load, false and the
	 * next page number when loading more.
	 */
	boolean isRefresh = true;
	int page = 1;
	
	private ImageView backButton;
	private ImageView addButton;
	private ImageView searchButton;
	String cid;
	/**
	 * The adapter is built on this same list object.
	 */
	ArrayList<EventListItem> items = new ArrayList<EventListItem>();
	ParentCategory category;
	String searchKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventlistactivity3);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory)getIntent().getSerializableExtra("category");
		cid = category.getCid();
		// A missing, empty or literal "null" search key is stored as an empty string.
		searchKey = getIntent().getStringExtra("skey");
		if (TextUtils.isEmpty(searchKey))
		{
			searchKey = "";
		}
		else if (searchKey.equals("null"))
		{
			searchKey = "";
		}
		initViews();
		listView.doPullRefreshing(true, 500L);
	}

	private void initViews() {
		footerView = getLayoutInflater().inflate(R.layout.addicon_group, null);
		backButton = (ImageView)findViewById(R.id.complains_backButton);
		backButton.setOnClickListener(this);
		searchButton = (ImageView)findViewById(R.id.complains_searchButton);
		searchButton.setOnClickListener(this);
		addButton = (ImageView)findViewById(R.id.addReturnInfo);
		addButton.setOnClickListener(this);
		
		listView = (PullToRefreshListView)findViewById(R.id.complains_listview);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.setListViewScrollStateCallBack(this);
		innerList = listView.getRefreshableView();
		adapter = new ReturnListAdapter(this, items);
		innerList.setAdapter(adapter);
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				if (checkNetwork())
				{
					innerList.removeFooterView(footerView);
					new ListLoadTask(ReturnListActivity.this).execute(new String[]{"info.item.list"});
					innerList.invalidate();
				}
				else {
					listView.onPullDownRefreshComplete();
					listView.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// page advances before the request. With no network it is stepped back, so page 2
				// goes to 3 and returns to 2, and the next attempt asks for 3 again.
				page++;
				if (checkNetwork())
				{
					new ListLoadTask(ReturnListActivity.this).execute(new String[]{"info.item.list"});
				}
				else {
					page--;
					listView.onPullDownRefreshComplete();
					listView.reset();
				}
			}
		});
		
		innerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the entry after the last item opens the editor
				if (position == items.size() + 1)
				{
					// Login is judged here by the session token, while the detail screen checks
					// the user id.
					if (TextUtils.isEmpty(UserSession.getToken(ReturnListActivity.this)))
					{
						Intent intent = new Intent(ReturnListActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(ReturnListActivity.this, ReturnEditActivity.class);
						intent.putExtra("category", category);
						startActivity(intent);
					}
				}
				else
				{
					EventListItem item = (EventListItem)parent.getItemAtPosition(position);
					Intent intent = new Intent(ReturnListActivity.this, ReturnDetailActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("itemid", item.getItemid());
					// Request code 1 is matched in onActivityResult: a RESULT_OK from the detail
					// screen sends the bbs broadcast and closes this list.
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	
	/**
	 * Returns whether a network is available, and shows the network-error toast when it is not.
	 */
	protected boolean checkNetwork()
	{
		boolean hasNet = false;
		if (NetworkUtil.isNetworkAvailable(this))
		{
			hasNet = true;
		}
		else
		{
			ToastUtil.show(this, ResourceUtil.getString(R.string.error_neterror));
			hasNet = false;
		}
		return hasNet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.complains_backButton:
			finish();
			break;
		case R.id.complains_searchButton:
			startActivityForResult(new Intent(this, YPSearchActivity.class), 0);
			break;
		case R.id.addReturnInfo:
			if (TextUtils.isEmpty(UserSession.getToken(this)))
			{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, ReturnEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 0:
				// The returned key replaces the old one as given, and a pull refresh then starts
				// so the list reloads with it.
				searchKey = data.getStringExtra("skey");
				listView.doPullRefreshing(true, 500L);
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
}
