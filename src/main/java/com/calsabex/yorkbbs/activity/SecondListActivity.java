/*
 * Shows a pull-to-refresh list of items for one category passed in the launching intent, with
 * three popup filters (sort order, city, type) and search, publish and back buttons. onCreate
 * reads the category, initViews builds the list and the popups, initPopupData fills the popup
 * adapters and starts the first load, and setListeners wires the handlers. Filter choices, the
 * search key and the page number live in fields that each handler sets before it calls
 * doPullRefreshing or starts an ItemListLoadTask, so that state is in place before any load
 * begins. Tapping a row opens the detail screen for that item.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.SecondListAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.SecondCity;
import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SecondListActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView titleView;
	ImageView backButton, searchButton, publishButton;  //返回 搜索 发表

	PopupButton cityButton, typeButton, sortButton;
	PullToRefreshListView refreshListView;
	ListView contentListView, cityListView;
	private ListView typeListView;
	PopupTextAdapter sortAdapter,typeAdapter;
	private PopupTextAdapter distanceAdapter;
	PopupListAdapter<?> cityAdapter;

	String[] sortItems,typeItems;
	private String[] distanceItems;
	private View sortPopupView, cityPopupView, typePopupView;
	private ListView sortListView;

	SecondListAdapter adapter;
	String searchKey;
	/**
	 * Positions into sortItems and typeItems picked from the popups; both start at 0, the first
	 * entry of each array (推荐排序 and 全部).
	 */
	int sortIndex, typeIndex=0;
	/**
	 * Id of the city chosen in the city popup, taken from SecondCity.getId; it stays "0" until a
	 * city is picked.
	 */
	String cityId="0";
	/**
	 * True for a pull-down refresh that starts over at page 1, false for a pull-up load of the
	 * next page.
	 */
	boolean isRefresh = true;
	boolean isLoading = false;
	/**
	 * 1-based: reset to 1 on pull-down, advanced by one on pull-up, and rolled back when the
	 * pull-up happens offline.
	 */
	int page = 1;//加载第几页
	/**
	 * Backing list handed to SecondListAdapter in initViews, so the rows shown are whatever this
	 * same list instance holds.
	 */
	List<SecondList> itemList = new ArrayList<SecondList>();
	String categoryId;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_list);
		// The launching intent must carry a ParentCategory under "category"; without it the getCid
		// call on the next line throws a NullPointerException.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		categoryId = category.getCid();
		initViews();
	}	

	private void initViews() {
		titleView=(TextView) findViewById(R.id.title);
		titleView.setText(category.getName());
		backButton = (ImageView) findViewById(R.id.back_bt);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.search_bt);
		searchButton.setOnClickListener(this);
		publishButton = (ImageView) findViewById(R.id.publish_bt);
		publishButton.setOnClickListener(this);
		sortButton = (PopupButton) findViewById(R.id.item_list_bt_sort);
		cityButton = (PopupButton) findViewById(R.id.item_list_bt_city);
		typeButton = (PopupButton) findViewById(R.id.item_list_bt_type);
		refreshListView = (PullToRefreshListView) findViewById(R.id.second_list_content);
		// Pull-down refresh and scroll-triggered loading are enabled, while drag-up loading is
		// disabled.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		contentListView = refreshListView.getRefreshableView();
		//弹出式菜单  下拉列表
		sortPopupView = LayoutInflater.from(this).inflate(
				R.layout.second_popup_list, null);
		sortListView = (ListView) sortPopupView.findViewById(R.id.second_popup_listView);
		// Each popup inflates its own copy of second_popup_list, so the three ListViews are
		// separate instances with their own adapters and click handlers.
		cityPopupView = LayoutInflater.from(this).inflate(R.layout.second_popup_list, null);
		cityListView = (ListView) cityPopupView.findViewById(R.id.second_popup_listView);
		typePopupView = LayoutInflater.from(this).inflate(R.layout.second_popup_list, null);
		typeListView = (ListView) typePopupView.findViewById(R.id.second_popup_listView);
		adapter = new SecondListAdapter(SecondListActivity.this, itemList);
		contentListView.setAdapter(adapter);
		initPopupData();
		setListeners();
	}

	private void initPopupData() {
		distanceItems = new String[] { "1km", "3km", "5km", "10km", "20km" };
		// The chosen position is stored as typeIndex, so the order matters: 0 全部, 1 出售, 2 求购, 3
		// 赠送, 4 交换.
		typeItems = new String[] { "全部", "出售", "求购", "赠送", "交换" };
		typeAdapter = new PopupTextAdapter(this, R.layout.second_city_item,
				typeItems, R.drawable.usc_list_item_selector,
				R.drawable.usc_list_item_single_selector);
		typeListView.setAdapter(typeAdapter);
		// The position in this array is what sortIndex records; for example, choosing 价格最低 sets
		// sortIndex to 3.
		sortItems = new String[] { "推荐排序", "最新发布", "价格最高", "价格最低", "热门商品" };
		sortAdapter = new PopupTextAdapter(this, R.layout.second_city_item,
				sortItems, R.drawable.usc_list_item_selector,
				R.drawable.usc_list_item_single_selector);
		sortListView.setAdapter(sortAdapter);
		distanceAdapter = new PopupTextAdapter(this, R.layout.second_city_item,
				distanceItems, R.drawable.usc_list_item_selector,
				R.drawable.usc_list_item_single_selector);

		// The first load starts only when a network is available; offline, the list stays empty
		// until the user pulls down.
		if (isNetworkAvailable()) {
			new InitialLoadTask(this).execute();
			refreshListView.doPullRefreshing(true, 500);
		}
	}

	private void setListeners() {
		this.backButton.setOnClickListener(this);
		// PopuButton排序
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is stored before doPullRefreshing, so any reload it starts sees the
				// new sort; tapping row 4 sets sortIndex to 4 and the button text to 热门商品.
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortItems[position]);
				sortIndex = position;
				refreshListView.doPullRefreshing(true, 500);
				sortButton.hidePopup();
			}
		});
		// PopuButton切换城市
		cityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetChanged();
				// Both the id and the label come from the item at the tapped position, so the
				// adapter's items must be SecondCity objects or the cast fails.
				cityId = ((SecondCity)cityAdapter.getItem(position)).getId();
				cityButton.setText(((SecondCity)cityAdapter.getItem(position)).getCname());
				refreshListView.doPullRefreshing(true, 500);
				cityButton.hidePopup();
			}
		});
		// PopuButton切换类型
		typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetChanged();
				typeButton.setText(typeItems[position]);
				// As with sorting, typeIndex is updated before the refresh is requested.
				typeIndex = position;
				refreshListView.doPullRefreshing(true, 500);
				typeButton.hidePopup();
			}
		});
		sortButton.setPopupView(sortPopupView);
		cityButton.setPopupView(cityPopupView);
		typeButton.setPopupView(typePopupView);
		// 下拉刷新，上拉加载
		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page 1 and marks the load as a refresh.
						isRefresh = true;
						page = 1;
						if (isNetworkAvailable()) {
							new ItemListLoadTask(SecondListActivity.this)
									.execute("forsale.item.list");
							contentListView.invalidate();
						} else {
							// Offline, both refresh states are completed so neither is left
							// running.
							refreshListView.onPullDownRefreshComplete();
							refreshListView.onPullUpRefreshComplete();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// The page is advanced before the task starts. Offline it is rolled back,
						// so page 3 becomes 4 and then returns to 3, and the next attempt asks for
						// the same page.
						page++;
						if (isNetworkAvailable()) {
							new ItemListLoadTask(SecondListActivity.this)
									.execute("forsale.item.list");
						} else {
							page--;
							refreshListView.onPullDownRefreshComplete();
							refreshListView.onPullUpRefreshComplete();
						}
					}
				});
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped SecondList supplies the item id, and the same category object is
				// forwarded to the detail screen.
				SecondList item = (SecondList) parent.getItemAtPosition(position);
				Intent intent = new Intent(SecondListActivity.this, SecondDetailActivity.class);
				intent.putExtra("itemid", item.getItemId());
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front; only the search and publish branches fill it in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.search_bt:// 搜索
			intent.setClass(this, YPSearchActivity.class);
			// Request code 0 routes the search screen's reply to the case 0 branch of
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.publish_bt:// 发表
			// An empty stored user id means no one is logged in, so publishing opens the login
			// screen instead of the editor.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				 intent.setClass(this, SecondEditActivity1.class);
				 intent.putExtra("category", category);
				 startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is handled; data is then expected to hold "skey", which becomes
		// searchKey before the refresh.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// 搜索
				searchKey = data.getStringExtra("skey");
				refreshListView.doPullRefreshing(true, 500);
				break;
			}
		}
	}
	
}
