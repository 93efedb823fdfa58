package com.calsabex.yorkbbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragment;
import com.calsabex.yorkbbs.activity.ForumPageTask;
import com.calsabex.yorkbbs.activity.TopicDetailActivity;
import com.calsabex.yorkbbs.adapter.TopicListAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/** The default forum's topics, page by page; a topic opens its posts. */
public class ThreadListFragment extends BaseFragment {

	private final NewForumItem forum = new NewForumItem().getDefaultForum();
	private final ArrayList<Topic> topics = new ArrayList<Topic>();
	private PullToRefreshListView refreshList;
	private TopicListAdapter topicAdapter;
	private boolean isRefresh = true;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshList = new PullToRefreshListView(getActivity());
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		ListView listView = refreshList.getRefreshableView();
		topicAdapter = new TopicListAdapter(getActivity(), topics);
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
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("tid", topic.getTid());
				intent.putExtra("fid", topic.getFid());
				intent.putExtra("forum", forum);
				startActivity(intent);
			}
		});
		refreshList.doPullRefreshing(true, 500);
		return refreshList;
	}

	private void loadTopics() {
		if (!isNetworkAvailable()) {
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			return;
		}
		ForumPageTask task = new ForumPageTask(getActivity(), page, isRefresh, refreshList, topics, topicAdapter,
				Topic[].class);
		task.params.put("fid", forum.getFid());
		task.execute("yorkbbs.topic.list");
	}
}
