/*
 * Shows a paged, pull-to-refresh list of ride posts for the category passed in the launching
 * intent, with popup pickers for sort order and filter that reload the list when a choice is made.
 * Loading runs through the refresh listener: a pull down resets to page one, and a load for the
 * next page moves the page count forward. Each one starts a RideListTask with "info.item.list"
 * when the network check passes. The pickers and the search result change shared fields such as
 * sortOrder, filterIndex, subFilterIndex and searchKey, then call doPullRefreshing to reload. Row
 * taps open the ride detail, or the post editor behind a login check.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.RideListItem;
import com.calsabex.yorkbbs.adapter.RideListAdapter;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;

/**
 * RideListTask is used here without an import, so it sits in this package and can reach the
 * package-access fields below through the activity it is given.
 */
public class RideListActivity extends Activity implements OnClickListener, ScrollStateCallBack {
	PullToRefreshListView refreshListView;
	ListView rideListView, subFilterListView;
	private ListView sortListView, filterListView;
	PopupButton sortButton, filterButton;
	RideListAdapter rideAdapter;
	PopupTextAdapter sortAdapter, filterAdapter, driverKindAdapter, passengerKindAdapter;
	ArrayList<RideListItem> rideItems = new ArrayList<RideListItem>();
	private View sortPopupView, kindPopupView;
	View headerView;
	private ImageView backButton, searchButton, addButton;
	private String parentId;
	String cid;
	ParentCategory parentCategory;
	private CategoryDao categoryDao;

	/**
	 * A pull down sets these to true and 1. Each further page sets firstPage to false and adds one
	 * to pageNumber.
	 */
	boolean  firstPage = true;
	int pageNumber=1;
	String searchKey;
	private int selectedSortIndex = -1;
	/**
	 * sortOrder holds the code chosen in the sort listener (0, 2 or 3), not the list position.
	 * filterIndex is the position picked in the top filter list, from 0 to 2.
	 */
	int sortOrder, pendingCount, filterIndex;
	/**
	 * Set to -1 when the "all" filter is picked; otherwise it is a position in the driver or
	 * passenger kind list. It stays 0 until the first pick.
	 */
	int subFilterIndex;
	String[] filterItems, sortItems;
	private String[] driverKindItems, passengerKindItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ride_list);
		AppGl.getInstance().addActivity(this);
		categoryDao = CategoryDao.getInstance(this);

		// The intent must carry a ParentCategory under "category", or the getParentId call on the
		// next line throws.
		parentCategory = (ParentCategory) getIntent().getSerializableExtra("category");
		parentId = parentCategory.getParentId();
		cid = parentCategory.getCid();       
		searchKey = getIntent().getStringExtra("skey");
		// An empty key and the literal text "null" both become "", so later code always sees a
		// non-null key.
		if (TextUtils.isEmpty(searchKey))
			searchKey = "";
		else if (searchKey.equals("null"))
			searchKey = "";

		initViews();
		// Uses the same refresh request that the filter, sort and search paths use to reload.
		refreshListView.doPullRefreshing(true, 500);
	}

	private void initViews() {
		// Inflated with no parent; this class only removes it as a list footer, before each
		// page-one load.
		headerView = getLayoutInflater().inflate(R.layout.header_view, null);
		backButton = (ImageView) findViewById(R.id.backView);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.searchView);
		searchButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.addView);
		addButton.setOnClickListener(this);
		filterButton = (PopupButton) findViewById(R.id.rideListItemKind);
		sortButton = (PopupButton) findViewById(R.id.bbs_list_spinner_sort);
		
		kindPopupView = LayoutInflater.from(this).inflate(R.layout.bbs_spinner_dropdown_kind, null);  //加载下拉框
		filterListView = (ListView) kindPopupView.findViewById(R.id.bbsListSpinnerDropdownList);
		subFilterListView = (ListView) kindPopupView.findViewById(R.id.bbsListSpinnerDropdownListKind);
		
		sortPopupView = LayoutInflater.from(this).inflate(R.layout.bbs_spinner_dropdown_sort, null);  //加载下拉框
		sortListView = (ListView) sortPopupView.findViewById(R.id.bbsListSpinnerDropdownSortList);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.ride_list_pull_refresh_view);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true); // 滚动到底自动加载 
		refreshListView.setListViewScrollStateCallBack(this);  //listView滚动的回调
		rideListView = refreshListView.getRefreshableView();
		rideAdapter = new RideListAdapter(this, rideItems);
		rideListView.setAdapter(rideAdapter);

		initPopupAdapters();
		bindListeners();
	}
	
	private void initPopupAdapters(){
		// The position in this array is turned into sortOrder by the sort list's click listener.
		sortItems = new String[]{"综合排序","人气高低","出发时间"};
		sortAdapter = new PopupTextAdapter(RideListActivity.this,R.layout.popup_text_item,sortItems,R.drawable.bbs_spinner_dropdown_item_selected_bg,R.drawable.bbs_editbox_arrow_up);
		sortListView.setAdapter(sortAdapter);
		
		filterItems = new String[]{"全部","找车主","找乘客"};
		filterAdapter = new PopupTextAdapter(this, R.layout.popup_text_item,filterItems,R.drawable.bbs_spinner_dropdown_item_selected_bg,R.drawable.bbs_editbox_arrow_up);
		filterListView.setAdapter(filterAdapter);
		
		// The first entry in each kind list repeats its parent filter label, so picking position 0
		// puts that label back on the filter button.
		driverKindItems = new String[]{"找车主","上下班/学","长途拼车"};
		driverKindAdapter = new PopupTextAdapter(this, R.layout.popup_text_item,driverKindItems,R.drawable.bbs_spinner_dropdown_item_selected_bg,R.drawable.bbs_editbox_arrow_up);
		passengerKindItems = new String[]{"找乘客","上下班/学","长途拼车"};
		passengerKindAdapter = new PopupTextAdapter(this, R.layout.popup_text_item,passengerKindItems,R.drawable.bbs_spinner_dropdown_item_selected_bg,R.drawable.bbs_editbox_arrow_up);		
	}

	private void bindListeners() {
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging is reset before the network check, so even a failed pull leaves the next
				// load starting at page one.
				firstPage = true;
				pageNumber = 1;
				if(checkNetwork()){
					rideListView.removeFooterView(headerView);
					new RideListTask(RideListActivity.this).execute("info.item.list");
					rideListView.invalidate();
				}else{
					// With no network, the refresh is ended and the view reset, so the pull
					// indicator does not stay stuck open.
					refreshListView.onPullDownRefreshComplete();
					refreshListView.reset();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage = false;
				// The page is advanced first and taken back if there is no network. For example,
				// page 3 becomes 4 and then 3 again, so the next attempt asks for page 4.
				pageNumber +=1 ;
				if(checkNetwork()){
					new RideListTask(RideListActivity.this).execute("info.item.list");
				}else{
					pageNumber -= 1;
					refreshListView.onPullDownRefreshComplete();
					refreshListView.reset();
				}
			}
		});

		rideListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count rows placed before the items. The row just after the last
				// item, for example position 11 with 10 items, acts as the add-post row.
				if(position == rideItems.size() + 1){    
					if(TextUtils.isEmpty(UserSession.getUserId(RideListActivity.this))){   //登陆检查
						Intent intent = new Intent(RideListActivity.this,LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(RideListActivity.this,RideEditActivity.class);
						intent.putExtra("category", parentCategory);
						startActivity(intent);
					}

				}else{
					
					// The item is read through the parent adapter so that header rows are allowed
					// for. The type and kind labels are taken from the row's own text views and
					// passed on as extras.
					RideListItem item = (RideListItem) parent.getItemAtPosition(position);
					TextView typetv = (TextView) view.findViewById(R.id.rideListItemType);
					TextView kindtv = (TextView) view.findViewById(R.id.rideListItemKind);
					Intent intent = new Intent(RideListActivity.this, RideDetailActivity.class);
					intent.putExtra("category", parentCategory);
					intent.putExtra("itemid", item.getItemid());
					intent.putExtra("type", typetv.getText().toString());
					intent.putExtra("kind", kindtv.getText().toString());
					// Request code 1 is handled in onActivityResult, which broadcasts and closes
					// this list on RESULT_OK.
					startActivityForResult(intent, 1);
				}
			}
		});

		filterListView.setOnItemClickListener(new OnItemClickListener() { //下拉框点击监听器
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterAdapter.setSelectedPosition(position);
				filterAdapter.notifyDataSetChanged();
				filterIndex = position;
				// Only "all" (0) reloads and closes the popup right away. Positions 1 and 2 just
				// show the matching kind list and wait for a choice from it.
				switch(position){
				case 0:
					subFilterIndex = -1;
					subFilterListView.setVisibility(View.GONE);
					filterButton.setText(filterItems[0]);
					refreshListView.doPullRefreshing(true, 500);
					filterButton.hidePopup();
					break;
				case 1:
					subFilterListView.setAdapter(driverKindAdapter);
					subFilterListView.setVisibility(View.VISIBLE);
					break;
				case 2:
					subFilterListView.setAdapter(passengerKindAdapter);
					subFilterListView.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		subFilterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// The kind list is chosen from the top filter's selected position; any value other
				// than 1 is treated as the passenger list.
				int index = filterAdapter.getSelectedPosition();
				PopupTextAdapter kindAdapter = index == 1 ? driverKindAdapter : passengerKindAdapter;
				kindAdapter.setSelectedPosition(position);
				kindAdapter.notifyDataSetChanged();
				if (index == 1)
					filterButton.setText((CharSequence) driverKindAdapter.getItem(position));
				else 
					filterButton.setText((CharSequence) passengerKindAdapter.getItem(position));
				subFilterIndex = position;
				
				refreshListView.doPullRefreshing(true, 500);
				filterButton.hidePopup();
			}			
		});

		sortListView.setOnItemClickListener(new OnItemClickListener() { //下拉框点击监听器
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortItems[position]);
				// Maps the position to the sort code: 0 stays 0, 1 becomes 2 and 2 becomes 3.
				switch(position){
				case 0:
					sortOrder = position;
					break;
				case 1:
					sortOrder = 2;
					break;
				case 2:
					sortOrder = 3;
					break;
				}
				refreshListView.doPullRefreshing(true, 500);
				sortButton.hidePopup();
			}
		});

		sortButton.setPopupView(sortPopupView);
		filterButton.setPopupView(kindPopupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backView:
			finish();
			break;
		case R.id.searchView:
			Intent searchIntent = new Intent(RideListActivity.this,YPSearchActivity.class);
			// Request code 0 makes onActivityResult take the returned "skey" as the new search
			// key.
			startActivityForResult(searchIntent, 0);
			break;
		case R.id.addView:
			// Same login check as the add-post row: with no stored user id, the login screen opens
			// instead of the editor.
			if(TextUtils.isEmpty(UserSession.getUserId(RideListActivity.this))){
				Intent intent = new Intent(RideListActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(RideListActivity.this,RideEditActivity.class);
				intent.putExtra("category", parentCategory);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only acted on when the called screen returns RESULT_OK; any other result is
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The key returned by the search screen replaces the current one, and the list is
				// reloaded with it.
				searchKey = data.getStringExtra("skey");
				refreshListView.doPullRefreshing(true, 500);
				break;
			case 1:
				// An OK result from the detail screen sends this broadcast action and then closes
				// the list.
				Intent intent_ = new Intent("com.calsabex.yorkbbs.goto.bbs");
				sendBroadcast(intent_);
				finish();
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {}
	
	/**
	 * Returns true when a network is available. Otherwise it shows a toast and returns false, and
	 * callers then skip starting the task.
	 */
	protected boolean  checkNetwork(){
		if(NetworkUtil.isNetworkAvailable(this)){
		    return true;
		}else{
			ToastUtil.show(this,ResourceUtil.getString(R.string.network_not_available));
			return false;
		}
	}

}
