/*
 * Shows a paged, pull-to-refresh list of items for the category passed in the "category" extra,
 * with popups for sort order and sub-category and buttons to search, add an item or open one. All
 * loads go through one refresh listener. A pull-down resets page to 1 and sets reload, while a
 * pull-up advances page. Either way it runs PickListLoadTask with this activity and the fields it
 * holds, such as cid, sortIndex, searchKey and page. Picking a sort, a sub-category or a search
 * result changes one of those fields and restarts the pull-down refresh. The sub-category choices
 * come from CategoryDao under parentId.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.YPItemAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPListItem;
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
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	
	int categoryIndex;
	/**
	 * Position in sortOptions, so 0 or 1.
	 */
	int sortIndex;
	/**
	 * Never null after onCreate; an empty string means no search.
	 */
	String searchKey;
	
	private String from;
	
	private TextView titleView;
	View footerView;
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView addButton;
	PullToRefreshListView refreshList;
	ListView listView;
	private ListView sortPopupList;
	private ListView categoryPopupList;
	PopupButton sortButton;
	PopupButton categoryButton;
	private RelativeLayout addContainer;
	
	PopupTextAdapter sortAdapter;
	String[] sortOptions;
	private View sortPopupView;
	
	PopupListAdapter categoryAdapter;
	private View categoryPopupView;
	
	private String parentId;
	
	/**
	 * True for a pull-down reload from page 1, false when a pull-up appends a further page.
	 */
	boolean reload = true;
	boolean pendingLoad = false;
	int page = 1;
	/**
	 * Starts as the passed category's own cid and is replaced by the sub-category chosen in the
	 * popup.
	 */
	String cid;
	
	ParentCategory category;
	private CategoryDao categoryStore;
	List<ParentCategory> categories = new ArrayList<ParentCategory>();
	
	YPItemAdapter itemAdapter;
	List<YPListItem> items = new ArrayList<YPListItem>();
	String keyword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ypsublist);
		AppGl.getInstance().addActivity(this);

		categoryStore = CategoryDao.getInstance(this);

		// The category extra must be present, since its fields are read at once. If it has no
		// parent id it is treated as the parent itself. For example, cid "5" with no parent gives
		// parentId "5", and a child whose parent is "5" also gives "5", so both list the same
		// sub-categories.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		if(TextUtils.isEmpty(category.getParentId())){
			parentId = category.getCid();
		}else{
			parentId = category.getParentId();
		}
		cid = category.getCid();
		from = getIntent().getStringExtra("from");

		// A missing or empty "skey", or the literal string "null", becomes an empty string.
		searchKey = getIntent().getStringExtra("skey");
		if(TextUtils.isEmpty(searchKey)){
			searchKey = "";
		}else{
			if(searchKey.equals("null")){
				searchKey = "";
			}
		}
		
		initViews();
	}
	
	private void initViews() {
		// Inflated once so the same instance can later be removed from the list.
		footerView = getLayoutInflater().inflate(R.layout.pull_refresh_foot_empty, null);

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(category.getName());
		backButton = (ImageView) findViewById(R.id.left_button);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(this);
		
		categoryButton = (PopupButton) findViewById(R.id.btnCategory);
		categoryButton.setText(category.getName());

		addContainer = (RelativeLayout) findViewById(R.id.yp_add_container);
		// Coming from "church" hides the add area.
		if(!TextUtils.isEmpty(from) && from.equals("church")){
			addContainer.setVisibility(View.GONE);
		}
		
		sortButton = (PopupButton) findViewById(R.id.btnSort);
		// Both popups inflate their own copy of the same layout, so each has its own day_list
		// ListView.
		sortPopupView =  LayoutInflater.from(this).inflate(R.layout.popup_list, null);
		sortPopupList = (ListView) sortPopupView.findViewById(R.id.day_list);
		
		categoryPopupView =  LayoutInflater.from(this).inflate(R.layout.popup_list, null);
		categoryPopupList = (ListView) categoryPopupView.findViewById(R.id.day_list);
		
		refreshList = (PullToRefreshListView) findViewById(R.id.yp_pull_refresh_list);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		
		listView = refreshList.getRefreshableView();
		itemAdapter = new YPItemAdapter(this, items);
		listView.setAdapter(itemAdapter);
		
		initAdapters();
		
		bindListeners();
		
		refreshList.doPullRefreshing(true, 500);
		
		
	}

	private void initAdapters() {
		// The order of these labels fixes the meaning of sortIndex.
		sortOptions = new String[]{"综合排序", "人气高低"};
		sortAdapter = new PopupTextAdapter(this, R.layout.item_popup_list, sortOptions, 
															R.drawable.check_yb_normal, R.drawable.check_yb_selected);
		sortPopupList.setAdapter(sortAdapter);
		
		categories = categoryStore.getSubCategories(parentId);
		// Drops the entry at index 2 from the DAO's list before binding. Popup positions, and the
		// cid lookup on selection, index this trimmed list.
		categories.remove(2);

		categoryAdapter = new PopupListAdapter<ParentCategory>(this, R.layout.item_popup_list, 
											categories, R.drawable.check_yb_normal, R.drawable.check_yb_selected);
		categoryPopupList.setAdapter(categoryAdapter);
		
	}

	private void bindListeners() {
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			 @Override
             public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload = true;
				page = 1;
				if(checkNetwork()){
					// The footer is removed before a reload starts.
					listView.removeFooterView(footerView);
					new PickListLoadTask(PickListActivity.this).execute("info.item.list");
					listView.invalidate();
				}else{
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}
			 
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload = false;
				if(checkNetwork()){
					// The page advances only when the network is up, so an offline pull-up does
					// not skip a page.
					page += 1;
					new PickListLoadTask(PickListActivity.this).execute("info.item.list");
				}else{
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}
        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a click one past the item count takes the add path. With 5 items that is
				// position 6; it opens login when no user id is stored, otherwise the edit screen.
				// Every other position is read as an item through the adapter view.
				if(position == items.size() + 1){
					if(TextUtils.isEmpty(UserSession.getUserId(PickListActivity.this))){
						Intent intent = new Intent(PickListActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(PickListActivity.this, CateringEditActivity.class);
						intent.putExtra("category", category);
						startActivity(intent);
					}
				}else{
					YPListItem item = (YPListItem) parent.getItemAtPosition(position);
					Intent intent = new Intent(PickListActivity.this, YPDetailActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("itemid", item.getItemid());
					// Request code 1 is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		sortPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortOptions[position]);
				// The new sortIndex is read by the refresh that the next line starts.
				sortIndex = position;
				refreshList.doPullRefreshing(true, 500);
				sortButton.hidePopup();
			}
		});
		
		categoryPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				categoryAdapter.setSelectedPosition(position);
				categoryAdapter.notifyDataSetChanged();
				categoryButton.setText(categories.get(position).getName());
				categoryButton.hidePopup();
				// The new cid takes effect through a pull-down refresh, which also resets page to
				// 1.
				cid = categories.get(position).getCid();
				refreshList.doPullRefreshing(true, 500);
			}
		});
		
		// Each popup button shows its list view, whose clicks were bound above.
		sortButton.setPopupView(sortPopupView);
		categoryButton.setPopupView(categoryPopupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				finish();
				break;
			case R.id.btnSearch:
				Intent intentSearch = new Intent(PickListActivity.this, YPSearchActivity.class);
				// Request code 0 returns a new search key in onActivityResult.
				startActivityForResult(intentSearch, 0);
				break;
			case R.id.btnAdd:
				if(TextUtils.isEmpty(UserSession.getUserId(PickListActivity.this))){
					Intent intent = new Intent(PickListActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PickListActivity.this, CateringEditActivity.class);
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
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					// The returned key replaces the current one, and the list reloads from page 1.
					searchKey = data.getStringExtra("skey");
					refreshList.doPullRefreshing(true, 500);
					break;
				case 1:
					// Returning from a detail with RESULT_OK sends the "com.calsabex.yorkbbs.goto.bbs"
					// broadcast and closes this list.
					sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
	}

	protected boolean checkNetwork() {
		boolean isConnected = true;
		if (NetworkUtil.isNetworkAvailable(PickListActivity.this)) {
			isConnected = true;
		} else {
			ToastUtil.show(PickListActivity.this, ResourceUtil.getString(R.string.common_error_network));
			isConnected = false;
		}
		return isConnected;
	}
}
