/*
 * Shows a pull-to-refresh list of events for one category, filtered by sort order, area or
 * distance, category and a search key. onCreate reads the category and search key from the
 * launching intent. initViews then builds the list and the three popup buttons, wires the
 * listeners and starts a first refresh. Every filter change updates a field and calls
 * doPullRefreshing, whose pull-down callback resets page to 1 and starts LoadEventListTask.
 * Scrolling to the end calls the pull-up callback, which advances page instead. The search and
 * detail screens report back through onActivityResult.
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
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.EventListAdapter;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.EventListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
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

public class EventListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack{
	private CategoryDao configStore;
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView publishButton;
	private ListView sortPopupList;
	private ListView categoryPopupList;
	private View sortPopupView;
	private View categoryPopupView;
	private View areaPopupView;
	private String parentId;
	PopupTextAdapter sortAdapter, distanceAdapter;
	PopupListAdapter<?> areaAdapter, categoryAdapter;
	PopupButton areaButton, sortButton, categoryButton;
	PullToRefreshListView refreshList;
	EventListAdapter eventAdapter;
	ListView listView, areaList, distanceList;
	ParentCategory category;
	/**
	 * Filter values taken from the intent and changed by the popups or the search screen; each
	 * change is followed by a refresh.
	 */
	String categoryId, searchKey;
	/**
	 * sortOrder holds the code mapped from the sort popup position, not the position itself;
	 * distance is in metres, and is set to 0 when an area rather than a distance is chosen.
	 */
	int sortOrder, distance;
	String[] sortNames, distanceNames;
	
	View headerView;
	/**
	 * isRefresh is true for a pull-down reload from page 1 and false for a next-page load.
	 */
	boolean isRefresh = true, isLoading = false;
	/**
	 * One-based page number, reset to 1 on pull-down and raised by one on each scroll load.
	 */
	int page = 1;
	List<CategoryArea> areas;
	List<ParentCategory> categories = new ArrayList<ParentCategory>();
	List<EventListItem> items = new ArrayList<EventListItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);
		AppGl.getInstance().addActivity((Activity)this);
		configStore = CategoryDao.getInstance(this);
		// The category extra is required here, because parentId and categoryId are read from it at
		// once; the same object is passed on to the edit and detail screens.
		category = (ParentCategory)getIntent().getSerializableExtra("category");
		parentId = category.getParentId();
		categoryId = category.getCid();
		searchKey = getIntent().getStringExtra("skey");
		// A missing key and the literal text "null" both become an empty string, so later code
		// sees only one form for "no search".
		if (TextUtils.isEmpty(searchKey)){
			searchKey = "";
		} else if (searchKey.equals("null")){
			searchKey = "";
		}
		initViews();
	}
	
	private void initViews(){
		// Inflated from the footer layout and removed from the list at the start of each pull-down
		// load.
		headerView = getLayoutInflater().inflate(R.layout.list_footer, null);
		backButton = (ImageView)findViewById(R.id.event_list_back_button);
		backButton.setOnClickListener(this);
		searchButton = (ImageView)findViewById(R.id.event_list_search_button);
		searchButton.setOnClickListener(this);
		publishButton = (ImageView)findViewById(R.id.event_list_publish_button);
		publishButton.setOnClickListener(this);
		areaButton = (PopupButton)this.findViewById(R.id.area_button);
		categoryButton = (PopupButton)this.findViewById(R.id.category_button);
		categoryButton.setText(category.getName());
		sortButton = (PopupButton)this.findViewById(R.id.sort_button);
		sortPopupView = LayoutInflater.from(this).inflate(R.layout.popup_list_single,null);
		sortPopupList = (ListView)sortPopupView.findViewById(R.id.single_popup_list);
		categoryPopupView = LayoutInflater.from(this).inflate(R.layout.popup_list_single,null);
		categoryPopupList = (ListView)categoryPopupView.findViewById(R.id.single_popup_list);
		areaPopupView = LayoutInflater.from(this).inflate(R.layout.popup_list_dual,null);
		areaList = (ListView)areaPopupView.findViewById(R.id.area_list);
		distanceList = (ListView)areaPopupView.findViewById(R.id.distance_list);
		refreshList = (PullToRefreshListView)this.findViewById(R.id.refreshListView);
		// The pull-down gesture is on and the pull-up gesture is off; further pages load when the
		// list is scrolled to its end.
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		
		listView = refreshList.getRefreshableView();
		eventAdapter = new EventListAdapter(this, items);
		listView.setAdapter(eventAdapter);
		
		initPopups();
		setListeners();
		// Starts the first load by driving the pull-down refresh, which is handled by the listener
		// registered in setListeners, so that call must come first.
		refreshList.doPullRefreshing(true,500);
	}
	
	private void initPopups(){
		// The distance listener turns these labels back into metres, so each one must stay a whole
		// number followed by "km".
		distanceNames = new String[]{"1km", "3km", "5km", "10km"};
		distanceAdapter = new PopupTextAdapter(this, R.layout.popup_list_single_item, distanceNames, R.drawable.select, R.drawable.selected);
		// The order of these labels matches the position-to-code switch in the sort listener.
		sortNames = new String[]{"综合排序", "人气高低", "活动时间", "离我最近"};
		sortAdapter = new PopupTextAdapter(this, R.layout.popup_list_single_item, sortNames, R.drawable.select, R.drawable.selected);
		sortPopupList.setAdapter(sortAdapter);
		
		// The category popup offers a fixed set of five categories, all under parent id "1";
		// picking one replaces categoryId with its cid.
		ParentCategory pc = new ParentCategory();
		pc.setName("娱乐演出");
		pc.setCid("14");
		pc.setParentId("1");
		categories.add(pc);
		ParentCategory pc1 = new ParentCategory();
		pc1.setName("社团公益");
		pc1.setCid("15");
		pc1.setParentId("1");
		categories.add(pc1);
		ParentCategory pc2 = new ParentCategory();
		pc2.setName("教育工商");
		pc2.setCid("16");
		pc2.setParentId("1");
		categories.add(pc2);
		ParentCategory pc3 = new ParentCategory();
		pc3.setName("同城活动");
		pc3.setCid("17");
		pc3.setParentId("1");
		categories.add(pc3);
		ParentCategory pc4 = new ParentCategory();
		pc4.setName("周末好去处");
		pc4.setCid("10");
		pc4.setParentId("1");
		categories.add(pc4);
		categoryAdapter = new PopupListAdapter(this, R.layout.popup_list_single_item, categories, R.drawable.select, R.drawable.selected);
		categoryPopupList.setAdapter(categoryAdapter);

		// Areas are fetched only when a network is present; isNetworkAvailable also shows a toast
		// when it is not.
		if (isNetworkAvailable()){
			new EventAreaLoadTask(this).execute();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setListeners(){
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				// Without a network, the refresh indicator is completed and reset at once so the
				// list does not stay in its loading state.
				if (isNetworkAvailable()){
					listView.removeFooterView(headerView);
					new LoadEventListTask(EventListActivity.this).execute(new String[]{"info.item.list"});
					listView.invalidate();  
				} else {
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is raised before the network check and lowered again when offline, so a
				// failed attempt retries the same page next time.
				page++;
				if (isNetworkAvailable()){
					new LoadEventListTask(EventListActivity.this).execute(new String[]{"info.item.list"});
				} else {
					page--;
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}
			
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the row after the last event opens the publishing screen
				if (position == items.size() + 1){
					if (TextUtils.isEmpty(UserSession.getToken(EventListActivity.this))){
						Intent intent = new Intent(EventListActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(EventListActivity.this, EventEditActivity.class);
						intent.putExtra("category", category);
						startActivity(intent);
					}
				} else {
					EventListItem item = (EventListItem)parent.getItemAtPosition(position);
					// The time is sent as the row displays it, read from the row's view rather
					// than from the item.
					TextView timeText = (TextView)view.findViewById(R.id.item_time);
					Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("itemid", item.getItemid());
					intent.putExtra("price", item.getPrice());
					intent.putExtra("time", timeText.getText().toString());
					// Request code 1 is matched in onActivityResult, where an OK result broadcasts
					// the forum action and closes this screen.
					startActivityForResult(intent,1);
				}
			}});
		sortPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetChanged();
				sortButton.setText(sortNames[position]);

				// Maps the popup position to a sort code: 0 stays 0, 1 becomes 2, 2 becomes 5 and
				// 3 becomes 1; any other position leaves sortOrder unchanged.
				switch (position){
				case 0:
					sortOrder = position;
					break;
				case 1:
					sortOrder = 2;
					break;
				case 2:
					sortOrder = 5;
					break;
				case 3:
					sortOrder = 1;
					break;
				}
				refreshList.doPullRefreshing(true,500);
				sortButton.hidePopup();
			}});
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				areaAdapter.notifyDataSetChanged();
				// Position 1 does not choose an area but opens the distance column; any other
				// position selects that area and reloads at once.
				if (position == 1){
					distanceList.setAdapter(distanceAdapter);
					distanceList.setVisibility(View.VISIBLE);
				} else {
					distanceList.setVisibility(View.GONE);
					areaButton.setText(areas.get(position).getEnname());
					areaId = areas.get(position).getAreaid();
					// Clearing distance keeps an earlier distance choice from combining with the
					// newly chosen area.
					distance = 0;
					refreshList.doPullRefreshing(true,500);
					areaButton.hidePopup();
				}
			}});
		distanceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A distance pick counts only while position 1 of the area list is selected;
				// otherwise the popup just closes.
				if (areaAdapter.getSelectedPosition() == 1){
					distanceAdapter.setSelectedPosition(position);
					distanceAdapter.notifyDataSetChanged();
					areaButton.setText((CharSequence)distanceAdapter.getItem(position));
					// "3km" -> 3000 metres
					distance = Integer.parseInt(distanceNames[position].replaceAll("km", "")) * 1000;
					refreshList.doPullRefreshing(true,500);
				}
				areaButton.hidePopup();
			}});
		categoryPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryAdapter.setSelectedPosition(position);
				categoryAdapter.notifyDataSetChanged();
				categoryButton.setText(categories.get(position).getName());
				categoryButton.hidePopup();
				// Only categoryId changes; the category object passed to other screens stays the
				// one from the intent.
				categoryId = categories.get(position).getCid();
				refreshList.doPullRefreshing(true,500);
			}});
		
		sortButton.setPopupView(sortPopupView);
		areaButton.setPopupView(areaPopupView);
		// Scrolls the area list to position 1; this does not mark that row as selected in
		// areaAdapter.
		areaList.setSelection(1);
		categoryButton.setPopupView(categoryPopupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.event_list_back_button:
			finish();
			break;
		case R.id.event_list_search_button:
			startActivityForResult(new Intent(this, YPSearchActivity.class),0);
			break;
		case R.id.event_list_publish_button:
			if (TextUtils.isEmpty(UserSession.getToken(this))){
				startActivity(new Intent(EventListActivity.this, LoginActivity.class));
			} else {
				Intent intent = new Intent(EventListActivity.this, EventEditActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			break;
		}
	}
	/**
	 * Required by ScrollStateCallBack; scroll state changes need no handling here.
	 */
	@Override
	public void onScrollStateChanged(int scrollState) {
	}
	
	String areaId = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results act: request 0 comes from the search screen and request 1 from the
		// detail screen.
		if (resultCode == RESULT_OK){
			switch (requestCode){
			case 0:
				// The returned key replaces the old one as is, without the empty and "null"
				// handling that onCreate applies.
				searchKey = data.getStringExtra("skey");
				refreshList.doPullRefreshing(true,500);
				break;
			case 1:
				sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();
				break;
			}
		}
	}
	

	/**
	 * Returns the connectivity state and shows the network message toast when offline, so every
	 * caller that gets false has already told the user.
	 */
	protected boolean isNetworkAvailable() {
		if (NetworkUtil.isNetworkAvailable(EventListActivity.this)){
			return true;
		} else {
			ToastUtil.show(EventListActivity.this, ResourceUtil.getString(R.string.msg_network));
			return false;
		}
	}
	
}
