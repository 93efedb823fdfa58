/*
 * Shows the comment list for one item in a pull-to-refresh ListView, one page at a time. The
 * adapter is bound once to the comments list. Pulling down sets page to 1 and isRefresh to true;
 * scrolling to the end increments page and sets isRefresh to false. Both then run
 * PostCommentListTask with "info.comment.list". When offline, the refresh header is closed and a
 * toast is shown.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.PostCommentListAdapter;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class CategoryCommentListActivity extends Activity implements OnClickListener, ScrollStateCallBack {
	private ImageView backButton;
	private TextView commentButton;
	PullToRefreshListView pullListView;
	ListView listView;
	PostCommentListAdapter commentAdapter;
	
	String itemId;
	
	/**
	 * Page numbers start at 1. isRefresh is true for a reload from the top and false for loading
	 * the next page.
	 */
	boolean isRefresh = true;
	ArrayList<YPMSGItem> comments = new ArrayList<YPMSGItem>();
	int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catering_commentlist);
		AppGl.getInstance().addActivity(this);
		itemId = getIntent().getStringExtra("itemid");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_comment_back);
		backButton.setOnClickListener(this);
		commentButton = (TextView) findViewById(R.id.tv_comment_add);
		commentButton.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setListViewScrollStateCallBack(this);
		listView = (ListView) pullListView.getRefreshableView();
		// The adapter holds the comments list object given here.
		commentAdapter = new PostCommentListAdapter(this, comments);
		listView.setAdapter(commentAdapter);
		initListeners();
		// Runs after initListeners, so the refresh listener is in place before the first refresh
		// is started.
		pullListView.doPullRefreshing(true,500);
	}

	private void initListeners() {
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				if (checkNetwork()) {
					new PostCommentListTask(CategoryCommentListActivity.this)
							.execute("info.comment.list");
					listView.invalidate();
				} else {
					pullListView.onPullDownRefreshComplete();
					pullListView.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is increased before the network check, so the offline branch below has
				// to undo it.
				page = page+1;
				if (checkNetwork()) {
					new PostCommentListTask(CategoryCommentListActivity.this)
							.execute("info.comment.list");
				} else {
					// Example: on page 3 a failed pull-up goes to 4 and back to 3, so the next
					// attempt asks for page 4 again.
					page = page-1;
					pullListView.onPullDownRefreshComplete();
					pullListView.reset();
				}
			}});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
	}
	
	/**
	 * Returns false and shows the not-available toast when offline; callers skip starting the task
	 * in that case.
	 */
	protected boolean checkNetwork() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			return true;
		} else {
			ToastUtil.show(this, ResourceUtil.getString(R.string.common_msg_network_not_available));
			return false;
		}
	}

}
