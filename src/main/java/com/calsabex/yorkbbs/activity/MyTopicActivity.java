/*
 * Lists a user's posted topics or replies in one pull-to-refresh list, switching between the two
 * by changing apiMethod. onCreate takes the uid from the launching intent, falling back to the
 * session user, and initViews then wires the list and starts a pull refresh. Radio clicks and pull
 * gestures only set apiMethod, isRefresh, hasMore and page before TopicListTask runs with the
 * current apiMethod. Both modes share one adapter and one topics list.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.TopicListAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

public class MyTopicActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
	private ImageView backButton;
	private RadioButton topicRadio;
	private RadioButton replyRadio;
	PullToRefreshListView refreshList;
	ListView listView;
	String uid;
	TopicListAdapter topicAdapter;
	boolean isRefresh=true;
	/**
	 * Set back to true on every pull-down; nothing in this class sets it to false.
	 */
	boolean hasMore=true;
	int page=1;
	/**
	 * API method name handed to TopicListTask; the post value is the starting mode, and the
	 * my_reply radio swaps in the reply value.
	 */
	String apiMethod="yorkbbs.users.topic.post";
	ArrayList<Topic> topics=new ArrayList<Topic>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic);
		AppGl.getInstance().addActivity(this);
		uid=getIntent().getStringExtra("uid");
		// A missing or empty uid extra falls back to the session's own user id.
		if(TextUtils.isEmpty(uid)){
			uid=UserSession.getUserId(this);
		}

		initViews();
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.topic_back_button);
		backButton.setOnClickListener(this);
		topicRadio=(RadioButton)findViewById(R.id.my_topic);
		topicRadio.setOnClickListener(this);
		replyRadio=(RadioButton)findViewById(R.id.my_reply);
		replyRadio.setOnClickListener(this);
		refreshList=(PullToRefreshListView)findViewById(R.id.topic_refresh_root);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setListViewScrollStateCallBack(this);
		listView= refreshList.getRefreshableView();
		topicAdapter=new TopicListAdapter(this,topics);
		listView.setAdapter(topicAdapter);
		initListeners();
		// The first load starts after initListeners, so the refresh listener is in place.
		refreshList.doPullRefreshing(true,500);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topic_back_button:
				finish();
				break;
			case R.id.my_topic:
				apiMethod="yorkbbs.users.topic.post";
				// isRefresh is set before the programmatic refresh; the chosen radio's text turns
				// white and the other takes the topic color.
				isRefresh=true;
				replyRadio.setTextColor(getResources().getColor(R.color.color_topic));
				topicRadio.setTextColor(getResources().getColor(R.color.white));
				refreshList.doPullRefreshing(true,500);
				break;
			case R.id.my_reply:
				apiMethod="yorkbbs.users.topic.replay";
				isRefresh=true;
				topicRadio.setTextColor(getResources().getColor(R.color.color_topic));
				replyRadio.setTextColor(getResources().getColor(R.color.white));
				refreshList.doPullRefreshing(true,500);
				break;
		}
	}

	private void initListeners(){
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// A pull-down resets hasMore and restarts at page 1 for a full reload with the
				// current apiMethod.
				hasMore=true;
				page=1;
				if(checkNetwork()){
					new TopicListTask(MyTopicActivity.this).execute(apiMethod);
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
				// an offline attempt skips no page; for example, page 3 stays 3.
				page++;
				if(checkNetwork()){
					new TopicListTask(MyTopicActivity.this).execute(apiMethod);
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
				// The row is read through the adapter view, and the detail screen gets its fid and
				// tid plus a default forum item.
				Topic topic=(Topic)parent.getItemAtPosition(position);
				AppGl.getInstance().addReadTopic(topic.getTid());
				Intent intent = new Intent(MyTopicActivity.this, TopicDetailActivity.class);
				intent.putExtra("fid", topic.getFid());
				intent.putExtra("tid", topic.getTid());
				intent.putExtra("forum", new NewForumItem().getDefaultForum());
				startActivity(intent);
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
