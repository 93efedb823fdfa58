/*
 * Lists nearby users in a pull-to-refresh list, loaded by NearbyTask with the
 * yorkbbs.user.nearusers method and paged through the page field. onCreate uses coordinates cached
 * in AppGl when either is nonzero and refreshes at once. Otherwise it starts a Baidu
 * LocationClient with a LocationListener. A menu dialog changes sortMode and refreshes, runs
 * ClearHistoryTask, or sends the goto.bbs broadcast and finishes. Tapping a user opens
 * UserInfoActivity, or MineActivity when the row is the session's own user.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.NearbyUserAdapter;
import com.calsabex.yorkbbs.bean.NearBy;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.MenuDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class NearbyActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	/**
	 * Created only in startLocation, so it stays null when cached coordinates were used.
	 */
	public LocationClient locationClient;
	private ImageView backButton;
	private ImageView menuButton;
	PullToRefreshListView refreshList;
	ListView listView;
	NearbyUserAdapter nearbyAdapter;
	/**
	 * Boxed Doubles, null until assigned; onCreate copies them from AppGl when a cached fix
	 * exists.
	 */
	Double latitude,longitude;
	boolean isRefresh=true;
	int page=1;
	ArrayList<NearBy> nearbys=new ArrayList<NearBy>();
	/**
	 * 0, 1 and 2 are set by the recommend, recently and newest-post menu items.
	 */
	int sortMode=0;
	boolean locating=true;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		AppGl.getInstance().addActivity(this);
		LogUtils.log("附近的人");
		initViews();
		initListeners();
		// Coordinates of exactly 0,0 in AppGl count as no fix, so a location request starts
		// instead; only the cached-coordinate path calls refreshList.doPullRefreshing here.
		if(AppGl.getInstance().getLatitude() == 0 && AppGl.getInstance().getLongitude() == 0){
			startLocation();
		}else{
			latitude=AppGl.getInstance().getLatitude();
			longitude=AppGl.getInstance().getLongitude();
			refreshList.doPullRefreshing(true,500);
		}
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.nearby_back_button);
		backButton.setOnClickListener(this);
		menuButton=(ImageView)findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);
		refreshList=(PullToRefreshListView)findViewById(R.id.nearby_refresh_root);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		listView= refreshList.getRefreshableView();
		nearbyAdapter=new NearbyUserAdapter(this,nearbys);
		listView.setAdapter(nearbyAdapter);
	}

	private void startLocation(){
		locationClient = new LocationClient(getApplicationContext());
		LocationListener myListener = new LocationListener(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option =new LocationClientOption();
		// Battery-saving mode with GCJ-02 coordinates and no address or direction.
		// setScanSpan(300000) asks for a fix every 300000 ms, which is five minutes.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");
		option.setScanSpan(300000);
		option.setIsNeedAddress(false);
		option.setNeedDeviceDirect(false);
		option.setProdName("com.calsabex.yorkbbs");
		locationClient.setLocOption(option);
		// start is called only after setLocOption, so the client runs with these options.
		locationClient.start();
	}

	private void initListeners(){
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts paging from page 1 before NearbyTask runs.
				isRefresh=true;
				page=1;
				if(checkNetwork()){
					new NearbyTask(NearbyActivity.this).execute("yorkbbs.user.nearusers");
					listView.invalidate();
				}else{
					refreshList.onPullDownRefreshComplete();
					refreshList.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=false;
				// page is advanced before the network check and put back when no task starts, so
				// an offline attempt skips no page.
				page++;
				if(checkNetwork()){
					new NearbyTask(NearbyActivity.this).execute("yorkbbs.user.nearusers");
				}else{
					page--;
					refreshList.onPullDownRefreshComplete();
					refreshList.onPullUpRefreshComplete();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NearBy nearby=(NearBy)parent.getItemAtPosition(position);

				Intent intent = new Intent(NearbyActivity.this, UserInfoActivity.class);
				intent.putExtra("spaceid", nearby.getUid());
				// The tapped uid is compared with the session user. A match opens MineActivity
				// with from=near; otherwise the prepared intent opens UserInfoActivity with
				// spaceid.
				if(nearby.getUid().equals(UserSession.getUserId(NearbyActivity.this))){
					Intent intent2=new Intent(NearbyActivity.this, MineActivity.class);
					intent2.putExtra("from", "near");
					startActivity(intent2);
				}else{
					startActivity(intent);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nearby_back_button:
				finish();
				break;
			case R.id.menu_button:
				showMenu();
				break;
		}
	}

	private void showMenu() {
		final MenuDialog menuDialog = DialogManager.getInstance().showMenuDialog(this);
		menuDialog.setOnMenuClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The dialog is dismissed before the chosen item is acted on.
				menuDialog.dismiss();
				switch (v.getId()) {
					case R.id.menu_recommend:
						// Each sort choice stores its mode and reruns a pull-down refresh, which
						// also resets page to 1.
						sortMode=0;
						refreshList.doPullRefreshing(true,500);
						break;
					case R.id.menu_recently:
						sortMode=1;
						refreshList.doPullRefreshing(true,500);
						break;
					case R.id.menu_newest_post:
						sortMode=2;
						refreshList.doPullRefreshing(true,500);
						break;
					case R.id.menu_clear:
						new ClearHistoryTask(NearbyActivity.this).execute();
						break;
					case R.id.menu_home:
						// Sends the goto.bbs broadcast, then finishes this screen.
						Intent intent=new Intent("com.calsabex.yorkbbs.goto.bbs");
						sendBroadcast(intent);
						finish();
						break;
				}
			}
		});
	}

	/**
	 * Scroll state changes are ignored on this screen.
	 */
	@Override public void onScrollStateChanged(int state) {
	}

	/**
	 * Shows the no-network toast and returns false when NetworkUtil reports no connection;
	 * otherwise returns true.
	 */
	protected boolean checkNetwork(){
		boolean result = true;
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, ResourceUtil.getString(R.string.no_network));
			result = false;
		}
		return result;
	}
}
