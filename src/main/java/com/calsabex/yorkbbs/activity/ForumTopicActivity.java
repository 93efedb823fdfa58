/*
 * Loads the forum's topics page by page into a pull-to-refresh list. A pull-down sets page to 1
 * and a scroll to the end advances it. Both go through loadTopics, which builds a ForumPageTask
 * over the shared topics list and adapter and adds the forum id. Toggling the star updates the
 * forum's isfav and broadcasts the change; no server call is made here. Opening a topic records it
 * as read first, and writing requires a stored user id.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.TopicListAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

/**
 * A forum's topics, page by page (extras "forum", the NewForumItem, and "isfav", false for the
 * default forum, which is always a favourite). A topic opens its posts; the star adds the forum to
 * the favourites or takes it out (broadcast "com.calsabex.yorkbbs.topic.forum" with "forum" and
 * "action" 1 or 0, which the forum lists follow); the write button opens the new-topic form.
 */
public class ForumTopicActivity extends BaseActivity implements View.OnClickListener {

	NewForumItem forum;
	PullToRefreshListView refreshList;
	ListView listView;
	TopicListAdapter topicAdapter;
	/**
	 * This screen owns the list, but ForumPageTask fills and clears it through the same list and
	 * adapter.
	 */
	ArrayList<Topic> topics = new ArrayList<Topic>();
	/**
	 * Set by the pull handlers right before loadTopics reads them; page is 1-based.
	 */
	boolean isRefresh = true;
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_topic);
		AppGl.getInstance().addActivity(this);
		forum = (NewForumItem) getIntent().getSerializableExtra("forum");
		((TextView) findViewById(R.id.forum_topic_title)).setText(forum.getFname());
		findViewById(R.id.forum_topic_back).setOnClickListener(this);
		findViewById(R.id.forum_topic_write).setOnClickListener(this);
		CheckBox favorBox = (CheckBox) findViewById(R.id.forum_topic_favor);
		// The star is hidden unless "isfav" is true, so it cannot be toggled for the default
		// forum.
		favorBox.setVisibility(getIntent().getBooleanExtra("isfav", false) ? View.VISIBLE : View.GONE);
		// Set before the listener below is attached, so this initial state sends no broadcast.
		favorBox.setChecked(forum.getIsfav() == 1);
		favorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updated on the shared forum object, so the broadcast copy and later intents
				// carry the new state.
				forum.setIsfav(isChecked ? 1 : 0);
				Intent intent = new Intent("com.calsabex.yorkbbs.topic.forum");
				intent.putExtra("forum", forum);
				intent.putExtra("action", isChecked ? 1 : 0);
				sendBroadcast(intent);
				ToastUtil.show(ForumTopicActivity.this, isChecked ? "已收藏" : "已取消收藏");
			}
		});

		refreshList = (PullToRefreshListView) findViewById(R.id.forum_topic_list);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		listView = refreshList.getRefreshableView();
		topicAdapter = new TopicListAdapter(this, topics);
		listView.setAdapter(topicAdapter);
		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				loadTopics();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				page++;
				loadTopics();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic = (Topic) parent.getItemAtPosition(position);
				AppGl.getInstance().addReadTopic(topic.getTid());
				Intent intent = new Intent(ForumTopicActivity.this, TopicDetailActivity.class);
				intent.putExtra("tid", topic.getTid());
				intent.putExtra("fid", topic.getFid());
				intent.putExtra("forum", forum);
				startActivity(intent);
			}
		});
		refreshList.doPullRefreshing(true, 500);
	}

	private void loadTopics() {
		if (!isNetworkAvailable()) {
			// Only a pull-up advanced page, so only then is it stepped back. For example, page 3
			// with no network returns to 2, and the next scroll asks for 3 again.
			if (!isRefresh) {
				page--;
			}
			// Both indicators are ended because either pull may have started this call.
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			return;
		}
		// The task copies page and isRefresh now, so later changes to these fields do not affect a
		// load already running.
		ForumPageTask task = new ForumPageTask(this, page, isRefresh, refreshList, topics, topicAdapter, Topic[].class);
		// fid is added after construction but before execute, because the task reads params only
		// in doInBackground.
		task.params.put("fid", forum.getFid());
		task.execute("yorkbbs.topic.list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_topic_back:
			finish();
			break;
		case R.id.forum_topic_write:
			// Without a stored user id the login screen opens and the new-topic form does not.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			Intent intent = new Intent(this, SendTopicActivity.class);
			intent.putExtra("forum", forum);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
