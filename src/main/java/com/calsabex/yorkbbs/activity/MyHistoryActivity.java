/*
 * Shows browsing history and saved category items in one pull-to-refresh swipe list, with two
 * radio buttons choosing between them. onCreate gets the DataManager and CategoryDao singletons
 * and builds the views. initViews attaches the history adapter, registers listeners and starts a
 * first pull refresh. Pull-down and pull-up callbacks reset or advance the shared page counter,
 * then start HistoryListTask or ItemHistoryTask depending on which radio is checked. Front taps
 * open a detail screen and back taps delete a row. Both index into historyTopics or favorItems by
 * the same radio test, so the list on screen must match the checked radio.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategorySwipeAdapter;
import com.calsabex.yorkbbs.adapter.HistoryTopicAdapter;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.HistoryTopic;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.task.FavorDeleteTask;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.PullToRefreshSwipeListView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import lib.fortysevendeg.swipelistview.SwipeListView;

public class MyHistoryActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	private ImageView backButton;
	RadioButton historyRadio;
	private RadioButton itemRadio;
	PullToRefreshSwipeListView refreshList;
	SwipeListView listView;
	HistoryTopicAdapter historyAdapter;
	private DataManager dbHelper;
	CategorySwipeAdapter favorAdapter;
	CategoryDao categoryDao;
	/**
	 * Backing rows for the history tab; front taps and back-view deletes index into this list by
	 * adapter position.
	 */
	ArrayList<HistoryTopic> historyTopics=new ArrayList<HistoryTopic>();
	/**
	 * isRefresh is true for a pull-down reload and false for a pull-up load; page starts at 1 and
	 * is set back to 1 on every pull-down.
	 */
	boolean isRefresh=true;
	int page=1;
	HashMap<String,String> paramMap=new HashMap<String,String>();
	/**
	 * Backing rows for the saved-items tab, indexed by position in the same way as historyTopics.
	 */
	ArrayList<CategoryFavor> favorItems=new ArrayList<CategoryFavor>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history);
		AppGl.getInstance().addActivity(this);
		dbHelper=DataManager.getInstance(this);
		categoryDao=CategoryDao.getInstance(this);

		initViews();
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		historyRadio=(RadioButton)findViewById(R.id.history_library);
		historyRadio.setOnClickListener(this);
		itemRadio=(RadioButton)findViewById(R.id.category_favor);
		itemRadio.setOnClickListener(this);
		refreshList=(PullToRefreshSwipeListView)findViewById(R.id.refresh_root);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		// Registers this activity so onScrollStateChanged can close rows left swiped open.
		refreshList.setListViewScrollStateCallBack(this);
		listView=refreshList.getRefreshableView();
		historyAdapter=new HistoryTopicAdapter(this,historyTopics,paramMap);
		listView.setAdapter(historyAdapter);
		initListeners();
		// Starts the first load without a user gesture; it runs after initListeners so the refresh
		// listener is already registered when the refresh fires.
		refreshList.doPullRefreshing(true,500);
		// Open width is the screen width minus the listview_item_padding_right dimension in
		// pixels; for example a 1080 px screen with 60 px padding gives 1020.
		lib.fortysevendeg.swipelistview.SwipeListViewHelper.setOpenWidth(this,listView, ResourceUtil.getScreenWidth()-ResourceUtil.getDimensionPixelSize(R.dimen.listview_item_padding_right));
	}

	private void initListeners(){
		refreshList.setOnRefreshListener(new OnRefreshListener<SwipeListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// A pull-down always restarts paging from page 1 before any task starts.
				isRefresh=true;
				page=1;
				// Without network, both the header and the footer are marked complete so neither
				// is left in its loading state.
				if(checkNetwork()){
					// The checked radio, not the adapter currently attached, decides which list
					// task runs.
					if(historyRadio.isChecked()){
						new HistoryListTask(MyHistoryActivity.this).execute("yorkbbs.user.historylist");
					}else{
						new ItemHistoryTask(MyHistoryActivity.this).execute("info.usercenter.itemhistorylist");
					}
				}else{
					refreshList.onPullDownRefreshComplete();
					refreshList.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				isRefresh=false;
				// page is advanced before the network check, and put back when no task runs.
				page++;
				if(checkNetwork()){
					if(historyRadio.isChecked()){
						new HistoryListTask(MyHistoryActivity.this).execute("yorkbbs.user.historylist");
					}else{
						new ItemHistoryTask(MyHistoryActivity.this).execute("info.usercenter.itemhistorylist");
					}
				}else{
					page--;
					refreshList.onPullDownRefreshComplete();
					refreshList.onPullUpRefreshComplete();
				}
			}
		});
		listView.setSwipeListViewListener(new lib.fortysevendeg.swipelistview.BaseSwipeListViewListener(){
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// Front taps branch on the radio: history rows open the topic detail, saved rows
				// are routed by their category.
				if(historyRadio.isChecked()){
					// the uuid holds the fid at index 1 and the tid at index 2
					String temp[]=historyTopics.get(position).getUuid().split("-");
					// The tid is recorded as read before the detail screen opens.
					AppGl.getInstance().addReadTopic(temp[2]);
					Intent intent = new Intent(MyHistoryActivity.this, TopicDetailActivity.class);
					intent.putExtra("tid", temp[2]);
					intent.putExtra("fid", temp[1]);
					startActivity(intent);
				}else{
					CategoryFavor item=favorItems.get(position);
					Intent intent = new Intent();
					intent.putExtra("itemid", item.getItemid() + "");
					// The item's cid is looked up through CategoryDao; when no category is found
					// the tap returns without opening anything.
					ParentCategory category = categoryDao.getCategory(item.getCid() + "");
					intent.putExtra("category", category);
					if (category == null) {
						return;
					}
					// Routing uses the parent id first, then the cid for parent 1; both must parse
					// as integers or parseInt throws NumberFormatException. For example, parent
					// "1" with cid "19" opens RideDetailActivity. A parent or cid with no matching
					// case starts nothing.
					switch (Integer.parseInt(category.getParentId())) {
						case 1:
							switch (Integer.parseInt(category.getCid())) {
								case 10:
								case 14:
								case 15:
								case 16:
								case 17:
									intent.setClass(MyHistoryActivity.this, EventDetailActivity.class);
									startActivity(intent);
									break;
								case 11:
									intent.setClass(MyHistoryActivity.this, DiscountDetailActivity.class);
									startActivity(intent);
									break;
								case 12:
								case 13:
									intent.setClass(MyHistoryActivity.this, FlyerListActivity.class);
									startActivity(intent);
									break;
								case 18:
									intent.setClass(MyHistoryActivity.this, TravelDetailActivity.class);
									startActivity(intent);
									break;
								case 19:
									intent.setClass(MyHistoryActivity.this, RideDetailActivity.class);
									startActivity(intent);
									break;
								case 20:
									intent.setClass(MyHistoryActivity.this, ReturnDetailActivity.class);
									startActivity(intent);
									break;
								case 21:
									intent.setClass(MyHistoryActivity.this, RentalDetailActivity.class);
									startActivity(intent);
									break;
								case 22:
									intent.setClass(MyHistoryActivity.this, DatingDetailActivity.class);
									startActivity(intent);
									break;
								case 23:
								case 31:
									intent.setClass(MyHistoryActivity.this, HelpDetailActivity.class);
									startActivity(intent);
									break;
								case 24:
									intent.setClass(MyHistoryActivity.this, YPDetailActivity.class);
									startActivity(intent);
									break;
							}
							break;
						case 2:
							// cid 38 differs only by the extra from=church; both branches open
							// YPDetailActivity.
							if(category.getCid().equals("38")){
								intent.putExtra("from","church");
								intent.setClass(MyHistoryActivity.this, YPDetailActivity.class);
								startActivity(intent);
							}else{
								intent.setClass(MyHistoryActivity.this, YPDetailActivity.class);
								startActivity(intent);
							}
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 126:
						case 130:
						case 131:
						case 132:
							intent.setClass(MyHistoryActivity.this, YPDetailActivity.class);
							startActivity(intent);
							break;
						case 8:
						case 9:
							intent.setClass(MyHistoryActivity.this, CateringDetailActivity.class);
							startActivity(intent);
					}
				}
			}
			@Override
			public void onClickBackView(int position) {
				super.onClickBackView(position);
				if(historyRadio.isChecked()){
					// The delete task gets the row's _id, and the row is removed locally at once
					// without waiting for the task's result.
					new DeleteHistoryTask(MyHistoryActivity.this).execute(historyTopics.get(position).get_id());
					historyTopics.remove(position);
					historyAdapter.notifyDataSetChanged();
					// Swiped state is reset so the row that shifts into this position does not
					// show as open.
					listView.closeOpenedItems();
				}else{
					// Saved items are deleted by item id through FavorDeleteTask, then removed
					// from favorItems and refreshed through favorAdapter.
					new FavorDeleteTask(MyHistoryActivity.this).execute(favorItems.get(position).getItemid() + "");
					favorItems.remove(position);
					favorAdapter.notifyDataSetChanged();
					listView.closeOpenedItems();
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.history_library:
				// Each radio click builds a fresh adapter over the same backing list and fires a
				// pull refresh, which reloads data for the now-checked radio.
				historyAdapter=new HistoryTopicAdapter(this,historyTopics,paramMap);
				listView.setAdapter(historyAdapter);
				refreshList.doPullRefreshing(true,500);
				break;
			case R.id.category_favor:
				favorAdapter=new CategorySwipeAdapter(this,favorItems);
				listView.setAdapter(favorAdapter);
				refreshList.doPullRefreshing(true,500);
				break;
		}
	}

	@Override public void onScrollStateChanged(int state) {
		// When the reported state equals 2, any rows left swiped open are closed.
		if(state == 2){
			listView.closeOpenedItems();
		}
	}

	/**
	 * Shows the no-network toast and returns false when NetworkUtil reports no connection;
	 * otherwise returns true with no side effect.
	 */
	protected boolean checkNetwork(){
		boolean result = true;
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, ResourceUtil.getString(R.string.no_network));
			result = false;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		// The DataManager obtained in onCreate is closed before the superclass teardown.
		dbHelper.close();
		super.onDestroy();
	}
}
