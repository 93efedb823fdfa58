/*
 * Shows the users who liked something, using the list passed in the "list" extra, in a
 * pull-to-refresh list with refresh and loading both turned off. Tapping a row opens that user's
 * profile.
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
import com.calsabex.yorkbbs.adapter.ApprListAdapter;
import com.calsabex.yorkbbs.bean.ApprList;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;

import java.util.List;

/**
 * 点赞用户列表
 * */
public class PraiseUserActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	
	private ImageView backButton;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	List<ApprList> apprList;
	private ApprListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise);
		AppGl.getInstance().addActivity(this);
		
		// Unchecked cast of the "list" extra. The same list backs both the adapter and the row
		// click handler.
		apprList = (List<ApprList>) getIntent().getSerializableExtra("list");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.praise_left_button);
		backButton.setOnClickListener(this);
		
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.praise_pull_refresh_list);
		// All three modes are off, so the list only shows what was passed in.
		pullRefreshList.setPullRefreshEnabled(false);
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setScrollLoadEnabled(false);
		pullRefreshList.setListViewScrollStateCallBack(this);
		
		listView = pullRefreshList.getRefreshableView();
		adapter = new ApprListAdapter(PraiseUserActivity.this, apprList);
		listView.setAdapter(adapter);
		
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PraiseUserActivity.this, UserInfoActivity.class);
				// The click position indexes apprList directly, and that user's uid is sent as
				// "spaceid".
				intent.putExtra("spaceid", apprList.get(position).getUid());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(int scrollState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.praise_left_button:
				finish();
				break;
			default:
				break;
		}
	}

}
