/*
 * Lists the users linked to one user in two tabs, chosen by type "1" or "2", in a pull-to-refresh
 * list that loads page by page. onCreate reads the user id, and initViews sets up the list and its
 * listeners and then starts the first refresh. The pull-down callback resets page to 1 and the
 * scroll-to-end callback advances it; each one starts LoadFansTask. The more button builds a
 * two-entry popup menu that either opens PMListActivity or broadcasts the forum action and closes
 * this screen.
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.FansListAdapter;
import com.calsabex.yorkbbs.bean.Fans;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FansListActivity extends Activity implements View.OnClickListener,ScrollStateCallBack {
	private ImageView backButton;
	private ImageView moreButton;
	private RadioButton messageTab;
	private RadioButton forumTab;
	
	private ListView menuList;
	PopupWindow menuPopup;
	private ArrayList<Map<String ,Object>> menuItems;
	PullToRefreshListView refreshList;
	ListView listView;
	FansListAdapter fansAdapter;
	
	boolean isRefresh = true;
	int page = 1;
	/**
	 * Tab type: "1" for the message tab and "2" for the forum tab, set before each tab's reload.
	 */
	String type= "1";
	ArrayList<Fans> fans= new ArrayList<Fans>();
	/**
	 * Id of the user whose list is shown; it is "0" when the intent carries no tuid or an empty
	 * one.
	 */
	String userId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_fans_list);
			AppGl.getInstance().addActivity((Activity)this);
			userId = getIntent().getStringExtra("tuid");
			if (TextUtils.isEmpty(userId)){
				userId = "0";
			}
			initViews();
	}
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.fans_list_back_button);
		backButton.setOnClickListener(this);
		moreButton = (ImageView)findViewById(R.id.fans_list_more_button);
		moreButton.setOnClickListener(this);
		messageTab = (RadioButton)findViewById(R.id.fans_list_message_tab);
		messageTab.setOnClickListener(this);
		forumTab = (RadioButton)findViewById(R.id.fans_list_forum_tab);
		forumTab.setOnClickListener(this);
		
		refreshList = (PullToRefreshListView)this.findViewById(R.id.fansRefreshListView);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		
		listView = refreshList.getRefreshableView();
		fansAdapter = new FansListAdapter(this, fans);
		listView.setAdapter(fansAdapter);
		
		setListeners();
		// Starts the first load through the refresh listener registered in setListeners just
		// above.
		refreshList.doPullRefreshing(true,500);
	}
	
	@SuppressWarnings("unchecked")
	private void setListeners(){
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				// When offline, the refresh indicator is completed and reset at once instead of
				// waiting for a load.
				if (isNetworkAvailable()){
					new LoadFansTask(FansListActivity.this).execute(new String[]{"yorkbbs.user.attention"});
					listView.invalidate();
				} else {
					refreshList.onPullDownRefreshComplete();
					refreshList.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Raised before the network check and restored when offline, so the next scroll
				// retries the same page.
				page++;
				if (isNetworkAvailable()){
					new LoadFansTask(FansListActivity.this).execute(new String[]{"yorkbbs.user.attention"});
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
				Fans item = (Fans)parent.getItemAtPosition(position);
					// The intent is built before the deleted-user check but is started only for a
					// live uid.
					Intent intent = new Intent(FansListActivity.this, UserInfoActivity.class);
					intent.putExtra("spaceid", item.getUid());
					// a uid of "-1" marks a deleted user
					if (item.getUid().equals("-1")){
						ToastUtil.show(FansListActivity.this,"该用户已被删除");
					} else {
						startActivity(intent);
					}
			}});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		  case R.id.fans_list_back_button:
			  finish();
			  break;
		  case R.id.fans_list_message_tab:
			  // Each tab sets type, swaps the white and black text colours and reloads from page 1
			  // through the pull-down callback.
			  isRefresh = true;
			  type = "1";
			  forumTab.setTextColor(getResources().getColor(R.color.black));
			  messageTab.setTextColor(getResources().getColor(R.color.white));
			  refreshList.doPullRefreshing(true,500);
			  break;
		  case R.id.fans_list_forum_tab:
			  isRefresh = true;
			  type = "2";
			  messageTab.setTextColor(getResources().getColor(R.color.black));
			  forumTab.setTextColor(getResources().getColor(R.color.white));
			  refreshList.doPullRefreshing(true,500);
			  break;
		  case R.id.fans_list_more_button:
			  showMenu();
			  break;
		}
	}
	
	/**
	 * Parallel arrays: entry i of each makes menu row i, and the position switch in showMenuPopup
	 * depends on this order.
	 */
	private final String[] menuTitles = {"消息", "论坛"};
	private int[] menuIcons = {R.drawable.menu_message, R.drawable.menu_forum};

	private void showMenu() {
		menuItems = new ArrayList<Map<String, Object>>();
		for (int i = 0;i < menuIcons.length;i ++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", menuIcons[i]);
			map.put("name", menuTitles[i]);
			menuItems.add(map);
		}
		showMenuPopup();
	}

	private void showMenuPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.menu_popup, null);
		menuList = (ListView) view.findViewById(R.id.menu_popup_list);
		menuPopup = new PopupWindow(view);
		menuPopup.setFocusable(true);
		// The map keys "icon" and "name" bind to the row's icon and name views.
		menuList.setAdapter(new SimpleAdapter(this, menuItems,
				R.layout.menu_popup_item, new String[] { "icon", "name" },
				new int[] { R.id.icon, R.id.name }));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The popup closes before either action, so it is not left open over the next
				// screen or after finish.
				menuPopup.dismiss();
				switch (position) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(FansListActivity.this, PMListActivity.class);
					startActivity(intent);					
					break;
				case 1:
					Intent intent2 = new Intent("com.calsabex.yorkbbs.goto.bbs");
					sendBroadcast(intent2);
					finish();
					break;
				}
			}
		});
		// Measuring with unspecified specs yields a height used to size the popup; for example, a
		// measured 100 px with two items gives (100 + 50) × 2 = 300 px.
		menuList.measure(0, 0);
		menuPopup.setWidth(ResourceUtil.dpToPx(this, 200));
		menuPopup.setHeight((menuList.getMeasuredHeight() + 50)
				* menuItems.size());
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popover_background));
		// Together with the background drawable set above, this lets a touch outside the popup
		// close it.
		menuPopup.setOutsideTouchable(true);
		menuPopup.showAsDropDown(moreButton);
	}

	/**
	 * Required by ScrollStateCallBack; scroll state changes need no handling here.
	 */
	@Override
	public void onScrollStateChanged(int scrollState) {
		
	}
	
	/**
	 * Returns the connectivity state and shows the network message toast when offline, so a caller
	 * that gets false needs no message of its own.
	 */
	protected boolean isNetworkAvailable() {
		if (NetworkUtil.isNetworkAvailable(FansListActivity.this)){
			return true;
		} else {
			ToastUtil.show(FansListActivity.this, ResourceUtil.getString(R.string.msg_network));
			return false;
		}
	}
	
}
