/*
 * Shows a pull-to-refresh list of rental listings for one category, filtered by area, distance,
 * type, sort order and search key. The activity keeps these query values, the loaded items and the
 * popup adapters in package-private fields, which the separate listener classes read and change.
 * Each filter listener updates its field and calls doPullRefreshing, and the refresh listener then
 * resets paging and starts an ItemListTask. Pull-up loading increments the page instead.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.RentalItemAdapter;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.RentalListItem;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.popupbtn.PopupButton;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.calsabex.yorkbbs.widget.popupbtn.PopupTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class RentalListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack{

	private ImageView backView,searchView,addView;
	private RadioButton firstRadio,secondRadio;
	private View sortPopupView;
	private ListView sortListView;

	//查询参数
	String categoryId,searchKey;
	/**
	 * typeIndex holds the row picked in the type popup as an index into typeNames, so 0 is the
	 * first entry.
	 */
	int sortType,distance,typeIndex;
	
	PopupButton areaButton,sortButton,typeButton;
	ListView listView,categoryListView,areaListView;
	PullToRefreshListView pullRefreshListView;
	PopupTextAdapter sortAdapter,distanceAdapter,typeAdapter;
	PopupListAdapter areaAdapter;
	
	private View typePopupView;
	private ListView typeListView;
	
	/**
	 * Created in onCreate before initViews, so listAdapter is bound to this same list instance.
	 */
	List<RentalListItem> rentalItems;
	RentalItemAdapter listAdapter;

	private CategoryDao userPrefs;
	private String parentId;
	private View areaPopupView;
	List<CategoryArea> areas;
	View footerView;
	
	String[] sortNames,distanceValues,typeNames;
	
	ParentCategory category;
	
	/**
	 * Set by the refresh listener before each load: true with page 1 for a pull-down reload, false
	 * with an incremented page for loading more.
	 */
	boolean isRefresh = true;
	int page = 1;
	
	/**
	 * Empty until an area row is chosen, after which it holds that area's id.
	 */
	String areaId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_list);
		AppGl.getInstance().addActivity(this);
		
		rentalItems = new ArrayList<RentalListItem>();
		userPrefs = CategoryDao.getInstance(this);
		// The caller must pass a ParentCategory under "category". If it is absent,
		// getSerializableExtra yields null and the next line throws NullPointerException.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		parentId = category.getParentId();
		categoryId = category.getCid();
		searchKey = getIntent().getStringExtra("skey");
		// A missing, empty or literal "null" search key becomes an empty string, so searchKey is
		// non-null once onCreate finishes.
		if(TextUtils.isEmpty(searchKey))
			searchKey="";
		else if(searchKey.equals("null"))
			searchKey = "";
		initViews();
	}
	
	private void initViews(){
		// Inflated once and reused; the refresh listener removes it from listView before each
		// reload.
		footerView = getLayoutInflater().inflate(R.layout.new_layout_item_footer, null);
		
		backView = (ImageView) findViewById(R.id.act_rentallist_back);
		backView.setOnClickListener(this);
		searchView = (ImageView) findViewById(R.id.act_rentallist_search);
		searchView.setOnClickListener(this);
		addView = (ImageView) findViewById(R.id.act_rentallist_add);
		addView.setOnClickListener(this);
		
		areaButton = (PopupButton) findViewById(R.id.btn_area);
		typeButton = (PopupButton) findViewById(R.id.btn_type);
		sortButton = (PopupButton) findViewById(R.id.btn_sort);
		firstRadio = (RadioButton) findViewById(R.id.act_rentallist_radio1);
		firstRadio.setOnClickListener(this);
		secondRadio = (RadioButton) findViewById(R.id.act_rentallist_radio2);
		secondRadio.setOnClickListener(this);
		
		// The sort and type popups inflate the same layout separately so each gets its own
		// ListView instance.
		sortPopupView = LayoutInflater.from(this).inflate(R.layout.pop_view_list, null);
		sortListView = (ListView) sortPopupView.findViewById(R.id.pop_view_list);
		
		typePopupView = LayoutInflater.from(this).inflate(R.layout.pop_view_list, null);
		typeListView = (ListView) typePopupView.findViewById(R.id.pop_view_list);
		
		// The area popup has two columns: categoryListView lists areas, and areaListView gets the
		// distance adapter when area row 1 is tapped.
		areaPopupView = LayoutInflater.from(this).inflate(R.layout.pop_view_list_2, null);
		categoryListView = (ListView) areaPopupView.findViewById(R.id.pop_view_list_1);
		areaListView = (ListView) areaPopupView.findViewById(R.id.pop_view_list_2);
		
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setPullLoadEnabled(false);
		// Pull-up loading is disabled while scroll loading is enabled.
		pullRefreshListView.setScrollLoadEnabled(true);
		pullRefreshListView.setListViewScrollStateCallBack(this);
	    
	    listView = pullRefreshListView.getRefreshableView();
	    
	    listAdapter = new RentalItemAdapter(this,rentalItems);
	    listView.setAdapter(listAdapter);
	    
	    // initListeners runs before doPullRefreshing, so the refresh listener is in place when the
	    // first load is triggered.
	    initPopupData();
	    initListeners();
	    pullRefreshListView.doPullRefreshing(true, 500L);
	}
	
	private void initPopupData(){
		// distanceAdapter is not attached here; RentalAreaClickListener sets it on areaListView on
		// demand.
		distanceValues = new String[]{"1km","3km","5km","10km"};
	    distanceAdapter = new PopupTextAdapter(this, R.layout.pop_item_list, distanceValues, R.drawable.ic_item_checked,R.drawable.ic_item_check);
	    
	    sortNames = new String[]{"综合排序","人气高低","离我最近"};
	    sortAdapter = new PopupTextAdapter(this, R.layout.pop_item_list, sortNames, R.drawable.ic_item_checked,R.drawable.ic_item_check);
	    sortListView.setAdapter(sortAdapter);
	    
	    typeNames = new String[]{"不限","出租","求租"};
	    typeAdapter = new PopupTextAdapter(this, R.layout.pop_item_list, typeNames, R.drawable.ic_item_checked,R.drawable.ic_item_check);
	    typeListView.setAdapter(typeAdapter);
		
	    // Without a network, only a toast is shown and AreaLoadTask is not started.
	    if(checkNetwork())
	     	new AreaLoadTask(this).execute();
	}
	
	private void initListeners(){
		pullRefreshListView.setOnRefreshListener(new RentalListRefreshListener(this));
	    
		/**列表点击事件 **/
	    listView.setOnItemClickListener(new RentalItemClickListener(this));
	    
	    sortListView.setOnItemClickListener(new RentalSortClickListener(this));
	    
	    categoryListView.setOnItemClickListener(new RentalAreaClickListener(this));
	    
	    areaListView.setOnItemClickListener(new RentalDistanceClickListener(this));
	    
	    typeListView.setOnItemClickListener(new RentalTypeClickListener(this));
	    
	    sortButton.setPopupView(sortPopupView);
	    areaButton.setPopupView(areaPopupView);
	    // Moves the area list's selection to row 1, the row that opens the distance choices.
	    categoryListView.setSelection(1);
	    typeButton.setPopupView(typePopupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_rentallist_back:
			finish();
			break;
		case R.id.act_rentallist_search:
			Intent searchIntent = new Intent(this,YPSearchActivity.class);
			// Request code 0 marks the search screen, whose "skey" result is read in
			// onActivityResult.
			startActivityForResult(searchIntent, 0);
			break;
		case R.id.act_rentallist_add:
			// Posting needs a logged-in user, so an empty user id sends the user to login first,
			// the same as the list footer does.
			if(TextUtils.isEmpty(UserSession.getUserId(this))){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,RentalEditActivity.class);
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
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// A returned search key replaces the current one and triggers a reload; data must be
			// non-null whenever code 0 comes back with RESULT_OK.
			case 0:
				searchKey = data.getStringExtra("skey");
				pullRefreshListView.doPullRefreshing(true, 500L);
				break;
			// When the detail screen returns OK, a broadcast with a fixed action is sent and this
			// list closes.
			case 1:
				sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
				finish();
				break;
			default:
				break;
			}
			
		}
	}

	/**
	 * Shows the network error toast as a side effect; callers use the result to decide whether to
	 * start a network task.
	 */
	protected boolean checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, ResourceUtil.getString(R.string.message_network_error));
			return false;
		}
		return true;
	}
	
	/**
	 * Required by ScrollStateCallBack; scroll state changes are ignored here.
	 */
	@Override
	public void onScrollStateChanged(int scrollState) {
	}
}
