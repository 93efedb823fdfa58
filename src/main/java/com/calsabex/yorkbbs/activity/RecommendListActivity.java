/*
 * Shows a pull-to-refresh list of catering items for the ParentCategory passed in the intent, and
 * loads its pages through LoadRecommendTask. Pulling down sets page back to 1 and marks a refresh.
 * Scrolling to the end raises page and marks an append. Both set these fields before the task
 * starts. Tapping a row opens a detail or a category screen, and a search result stores searchKey
 * and starts a new refresh.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CateringListAdapter;
import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class RecommendListActivity extends Activity implements View.OnClickListener,
		ScrollStateCallBack {
	private ImageView backButton;
	private ImageView searchButton;
	PullToRefreshListView pullListView;
	ListView listView;
	private View footerView;
	CateringListAdapter adapter;
	/**
	 * The adapter is constructed on this same list instance, so the adapter and the activity share
	 * one item list.
	 */
	ArrayList<CateringListItem> items = new ArrayList<CateringListItem>();
	String searchKey;
	ParentCategory category;

	/**
	 * True when the load comes from pulling down, false when it comes from scrolling to load more.
	 * Each listener sets it before starting the task.
	 */
	boolean isRefresh = true;

	/**
	 * 1-based page number. Pulling down sets it to 1, and loading more raises it by one. If the
	 * network is unavailable the raise is undone, so page 3 becomes 4 and then goes back to 3.
	 */
	int page = 1;

	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		initViews();
		// Starts the first load as soon as the views exist. It must come after initViews, which
		// assigns pullListView.
		pullListView.doPullRefreshing(true, 500L);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.cooperation_list);
		pullListView.setPullRefreshEnabled(true);
		// The pull-up drag is turned off while scroll loading is on, so more items are requested
		// by scrolling to the bottom rather than by dragging.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setListViewScrollStateCallBack(this);
		listView = pullListView.getRefreshableView();

		footerView = getLayoutInflater().inflate(R.layout.category_footer_view,
				null);
		// Android versions before 4.4 require addFooterView to be called before setAdapter, which
		// this order follows.
		listView.addFooterView(footerView);

		adapter = new CateringListAdapter(this, items);
		listView.setAdapter(adapter);
		initListeners();
	}

	private void initListeners() {

		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				// isNetworkAvailable also shows a toast when offline. In that case the else branch
				// ends the pull state without starting any load.
				if (isNetworkAvailable()) {
					new LoadRecommendTask(
							RecommendListActivity.this).execute("info.user.recomcoment");
					listView.invalidate();
				} else {
					pullListView.onPullDownRefreshComplete();
					pullListView.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				page += 1;
				if (isNetworkAvailable()) {
					new LoadRecommendTask(
							RecommendListActivity.this).execute("info.user.recomcoment");
				} else {
					// Undoes the increment above so the next attempt asks for the same page again.
					page -= 1;
					pullListView.onPullDownRefreshComplete();
					pullListView.reset();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast runs before the position test, so it also runs for the position that
				// opens the category screen.
				CateringListItem cateringListItem = (CateringListItem) parent
						.getItemAtPosition(position);
				// Position items.size() + 1 opens the category list with the same category. Every
				// other position opens CateringDetailActivity for the tapped item's id.
				if (position == items.size() + 1) {
					Intent intent = new Intent(RecommendListActivity.this,
							CategoryCateringActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RecommendListActivity.this,
							CateringDetailActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("itemid", cateringListItem.getItemid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_button:
			startActivityForResult(new Intent(RecommendListActivity.this,
					YPSearchActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Assumes data is non-null whenever the result is RESULT_OK. Storing the key and
				// then refreshing restarts the list from page 1.
				searchKey = data.getStringExtra("skey");
				pullListView.doPullRefreshing(true, 500L);
				break;
			case 1:
				// Request code 1 sends the app-wide broadcast and closes this screen.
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

	/**
	 * Returns the NetworkUtil result, and shows the network-unavailable toast as a side effect
	 * when it is false.
	 */
	protected boolean isNetworkAvailable() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			return true;
		} else {
			ToastUtil.show(RecommendListActivity.this,
					ResourceUtil.getString(R.string.network_unavailable));
			return false;
		}
	}
}
