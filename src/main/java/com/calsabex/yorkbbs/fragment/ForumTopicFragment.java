/*
 * Shows one forum's topics in a pull-to-refresh list and hands every load to ForumPageTask,
 * passing it the page, the refresh flag, the list view, the shared topics list and its adapter. A
 * pull down sets the page back to 1, and a pull up moves to the next page before the task is made.
 * A tapped topic is recorded as read with AppGl and opened in TopicDetailActivity.
 */
package com.calsabex.yorkbbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.activity.ForumPageTask;
import com.calsabex.yorkbbs.activity.TopicDetailActivity;
import com.calsabex.yorkbbs.adapter.TopicListAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * A page of the BBS tab: the forum's topics by page, the latest active first (the home page, the
 * entry without a fid: those of every forum). A topic opens its posts.
 */
public class ForumTopicFragment extends Fragment {

	NewForumItem forum;
	PullToRefreshListView refreshList;
	ListView listView;
	TopicListAdapter topicAdapter;
	/**
	 * The same list object is handed to the adapter and to each ForumPageTask, so both work on one
	 * set of topics.
	 */
	ArrayList<Topic> topics = new ArrayList<Topic>();
	boolean isRefresh = true;
	/**
	 * The page the next task asks for; it starts at 1 with isRefresh true, the pull-down state.
	 */
	int page = 1;

	public static ForumTopicFragment newInstance(NewForumItem forum) {
		ForumTopicFragment fragment = new ForumTopicFragment();
		Bundle args = new Bundle();
		args.putSerializable("forum", forum);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		forum = (NewForumItem) getArguments().getSerializable("forum");
		refreshList = new PullToRefreshListView(getActivity());
		refreshList.setPullRefreshEnabled(true);
		refreshList.setScrollLoadEnabled(true);
		listView = refreshList.getRefreshableView();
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
				// The home page entry has no fid, so the default forum is passed instead.
				intent.putExtra("forum", forum.getFid() != null ? forum : new NewForumItem().getDefaultForum());
				startActivity(intent);
			}
		});
		// Nothing else in this class starts the first load; it is left to this call on the
		// pull-to-refresh view.
		refreshList.doPullRefreshing(true, 500);
		return refreshList;
	}

	private void loadTopics() {
		ForumPageTask task = new ForumPageTask(getActivity(), page, isRefresh, refreshList, topics, topicAdapter,
				Topic[].class);
		// An empty fid is sent for the home page entry.
		task.params.put("fid", forum.getFid() != null ? forum.getFid() : "");
		task.execute("yorkbbs.topic.list");
	}
}
