/*
 * Shows a pageable, pull-to-refresh list of travel posts for the category passed in the intent,
 * with popup buttons to filter by type and to change the sort. onCreate reads the category and the
 * search key, builds the views, starts loading the type list for the category id and then triggers
 * a first pull-down refresh. A pull-down resets to page one and a pull-up asks for the next page.
 * Both go through checkNetwork and start TravelListLoadTask with "info.item.list". pageIndex,
 * isRefresh, searchKey, sortOrder and discountId are the fields the pickers and refresh callbacks
 * change before each load, and picking a filter, a sort or a new search key requests a new
 * pull-down refresh.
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
import com.calsabex.yorkbbs.adapter.TravelListAdapter;
import com.calsabex.yorkbbs.bean.DiscountType;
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

public class TravelListActivity extends Activity implements
		View.OnClickListener, ScrollStateCallBack {
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView publishButton;
	PopupButton typeButton;
	PopupButton sortButton;
	PullToRefreshListView refreshListView;
	ListView contentList;
	/** 判断是否开始刷新列表的数据 */
	boolean isRefresh = true;
	String searchKey;
	String[] sortLabels;
	private View typePopupView;
	private ListView typeListView;
	private View sortPopupView;
	private ListView sortListView;
	/** 排序列表适配器 */
	PopupTextAdapter sortAdapter;
	/** 类型列表适配器 */
	PopupListAdapter<DiscountType> discountAdapter;
	/** 列表刷新footview */
	View footerView;
	/** 列表页面和对应每页的内容数 */
	int pageIndex = 1, pageCount;
	/** 排序 */
	int sortOrder;
	String categoryId;
	private CategoryDao cacheManager;
	/** 适配器 */
	TravelListAdapter eventAdapter;
	ArrayList<DiscountType> discountTypes;
	ArrayList<EventListItem> eventItems = new ArrayList<EventListItem>();
	/** 所选类型的ID */
	int discountId = -1;
	private String parentId;
	ParentCategory category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_list);
		AppGl.getInstance().addActivity(this);
		cacheManager = CategoryDao.getInstance(this);
		// The category extra must be present, because its parent id and cid are read immediately;
		// without it onCreate stops with a NullPointerException.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		parentId = category.getParentId();
		categoryId = category.getCid();
		searchKey = getIntent().getStringExtra("skey");
		// A missing key, an empty key and the literal text "null" all become an empty string, so
		// later code always sees a non-null key.
		if (TextUtils.isEmpty(searchKey)) {
			searchKey = "";
		} else if (searchKey.equals("null")) {
			searchKey = "";
		}
		initViews();
		new LoadDiscountTypesTask(this).execute(categoryId);
		// Must come after initViews, which assigns refreshListView and registers its refresh
		// listener.
		refreshListView.doPullRefreshing(true, 500);
	}
	
	private void initViews(){
	    // The footer is inflated once and kept, so the pull-down handler can remove this same view
	    // instance from the list.
	    footerView = getLayoutInflater().inflate(R.layout.list_foot_default, null);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.filtrate);
		searchButton.setOnClickListener(this);
		publishButton = (ImageView) findViewById(R.id.writeArticle);
		publishButton.setOnClickListener(this);

		typeButton = (PopupButton) findViewById(R.id.txt_date);
		sortButton = (PopupButton) findViewById(R.id.txt_area);
		
        typePopupView = LayoutInflater.from(this).inflate(R.layout.popup_listview, null);
        typeListView = (ListView) typePopupView.findViewById(R.id.listview);

        sortPopupView = LayoutInflater.from(this).inflate(R.layout.popup_listview, null);
        sortListView = (ListView) sortPopupView.findViewById(R.id.listview);

		refreshListView = (PullToRefreshListView) findViewById(R.id.list_events);
		// Pull-down refresh and scroll loading are switched on and pull-up loading is switched
		// off; the listener set in bindListeners handles both refresh directions.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
        contentList = refreshListView.getRefreshableView();
        
		eventAdapter = new TravelListAdapter(this, eventItems);
		contentList.setAdapter(eventAdapter);
		bindListeners();
	}
	
    /** 初始化列表适配器 */
    final void initAdapters() {
        // Sort labels in position order; the sort popup's click handler maps these positions to
        // sortOrder codes. discountTypes is handed to the type adapter as it is, so it needs to be
        // loaded before this method runs.
        sortLabels = new String[] { "综合排序", "人气高低", "出发时间" };
        sortAdapter = new PopupTextAdapter(this, R.layout.list_popup_list_item, sortLabels,
                R.drawable.popup_listview_button_item_normal, R.drawable.popup_listview_button_item_selected);
        sortListView.setAdapter(sortAdapter);
        
        discountAdapter = new PopupListAdapter<DiscountType>(this, R.layout.list_popup_list_item, discountTypes, 
                R.drawable.popup_listview_button_item_normal, R.drawable.popup_listview_button_item_selected);
        typeListView.setAdapter(discountAdapter);
    }
	
	private void bindListeners() {
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from page one, with isRefresh true marking a
                // fresh load rather than a next page.
                isRefresh = true;
                pageIndex = 1;
                if (checkNetwork()) {
                    // The footer is taken off before reloading; ListView.removeFooterView returns
                    // false and changes nothing if the footer is not attached.
                    contentList.removeFooterView(footerView);
                    new TravelListLoadTask(TravelListActivity.this).execute("info.item.list");
                    contentList.invalidate();
                } else {
                    // When offline, both refresh states are ended so the list does not stay in its
                    // refreshing state.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // The page number is increased before the network check and put back when
                // offline.
                pageIndex++;
                if (checkNetwork()) {
                    new TravelListLoadTask(TravelListActivity.this).execute("info.item.list");
                } else {
                    // Undoes the increment: a failed pull-up from page 3 leaves pageIndex at 3, so
                    // the next try asks for page 4 again.
                    pageIndex--;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            }
        });
        
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position one past the item count opens posting instead of a post; with 5
                // items, a click at position 6 takes this branch. Posting needs a logged-in user,
                // and an empty user id sends the user to LoginActivity instead.
                if (position == eventItems.size() + 1) {
                    if (TextUtils.isEmpty(UserSession.getUserId(TravelListActivity.this))) {
                        Intent loginIntent = new Intent(TravelListActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent editIntent = new Intent(TravelListActivity.this, TravelEditActivity.class);
                        editIntent.putExtra("category", category);
                        startActivity(editIntent);
                    }
                } else {
                    // Any other position is read back from the adapter view as an EventListItem.
                    // The time shown in the row's text_time view is passed along as text, and
                    // request code 1 lets onActivityResult react when the detail screen returns.
                    EventListItem eventData = (EventListItem) parent.getItemAtPosition(position);
                    TextView timeText = (TextView) view.findViewById(R.id.text_time);
                    Intent intent = new Intent(TravelListActivity.this, TravelDetailActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("itemid", eventData.getItemid());
                    intent.putExtra("time", timeText.getText().toString());
                    intent.putExtra("kind", eventData.getCategoryname());
                    startActivityForResult(intent, 1);
                }
            }
        });

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View window, int position, long id) {
                // Marks the picked type in the popup, shows its value on the button and stores its
                // key as discountId; a key that is not a whole number makes parseInt throw
                // NumberFormatException. A pull-down refresh is then requested and the popup is
                // closed.
                discountAdapter.setSelectedPosition(position);
                discountAdapter.notifyDataSetChanged();
                typeButton.setText(discountTypes.get(position).getValue());
                discountId = Integer.parseInt(discountTypes.get(position).getKey());
                refreshListView.doPullRefreshing(true, 500);
                typeButton.hidePopup();
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View window, int position, long id) {
                sortAdapter.setSelectedPosition(position);
                sortAdapter.notifyDataSetChanged();
                sortButton.setText(sortLabels[position]);
                // Maps label position to sort code: 0 stays 0, 1 becomes 2 and 2 becomes 3, so the
                // code 1 is never set here. Any other position leaves sortOrder unchanged.
                switch (position) {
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
        
        // Each popup button gets its own list layout, inflated separately in initViews.
        sortButton.setPopupView(sortPopupView);
        typeButton.setPopupView(typePopupView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.filtrate:
		    Intent intent = new Intent(this, YPSearchActivity.class);
		    startActivityForResult(intent, 0);
		    break;
		case R.id.writeArticle:
		    if (TextUtils.isEmpty(UserSession.getUserId(this))) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                Intent editIntent = new Intent(this, TravelEditActivity.class);
                editIntent.putExtra("category", category);
                startActivity(editIntent);
            }
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK results take effect. Request 0 is the search screen: its "skey" replaces
	    // searchKey and the list reloads. Request 1 is a post detail screen: a broadcast with the
	    // goto.bbs action is sent and this screen closes.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
            case 0:
                searchKey = data.getStringExtra("skey");
                refreshListView.doPullRefreshing(true, 500);
                break;
                
            case 1:
                sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.bbs"));
                finish();
                break;
            }
	    }
	}

	/**
	 * Required by ScrollStateCallBack; scroll state changes are ignored here.
	 */
	@Override
	public void onScrollStateChanged(int position) {
	}
	
    /**
     * 检查网络并提示
     */
    protected boolean checkNetwork() {
        // Returns true when a network is available. Otherwise it shows the network-unavailable
        // toast and returns false, and callers then end their refresh states themselves.
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            ToastUtil.show(this, ResourceUtil.getString(R.string.message_network_unavailable));
        }
        return false;
    }
}
