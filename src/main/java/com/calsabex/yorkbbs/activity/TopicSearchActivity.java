/*
 * Searches forum topics from a text field and shows the results in a pull-to-refresh list, with a
 * saved search history shown below the field until a search starts. A search begins from the
 * keyboard's search action or from a tap on a history entry. Both hide the history and trigger a
 * pull-down refresh, whose listener launches SearchTopicTask when the network is up. Scrolling to
 * the end continues through the same listener's pull-up path. Tapping a result marks its topic as
 * read and opens its detail screen.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.SearchHistoryAdapter;
import com.calsabex.yorkbbs.adapter.TopicSearchAdapter;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 	论坛搜索
 *
 */
public class TopicSearchActivity extends Activity implements 
	View.OnClickListener, ScrollStateCallBack {

	private ImageView backButton;
	private ImageView clearButton;
	EditText searchEdit;
	private TextView cancelButton;
	
	PullToRefreshListView refreshListView;
	ListView listView;
	TopicSearchAdapter topicAdapter;
	/**
	 * Set true by a pull-down refresh and false by a pull-up load, so it tells a new search apart
	 * from loading more results; it starts true for the first search.
	 */
	boolean needRefresh = true;
	/**
	 * Reset to true on each pull-down refresh; the pull-up path leaves it unchanged.
	 */
	boolean hasMore = true;
	ArrayList<Topic> topics = new ArrayList<Topic>();
	
	LinearLayout historyLayout;
	private ListViewForScrollView historyList;
	private TextView clearHistoryButton;
	SearchHistoryDb historyStore;
	/**
	 * Same list instance the history adapter displays, so a clicked row's position indexes
	 * straight into it.
	 */
	List<String> historyItems = new ArrayList<String>();
	private SearchHistoryAdapter historyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_search);
		// The history store is fetched before initViews, which reads the saved history from it.
		historyStore = SearchHistoryDb.getInstance(this);
		AppGl.getInstance().addActivity(this);
		initViews();
	}
	
	
	private void initViews() {
		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		historyList = (ListViewForScrollView) findViewById(R.id.listview_history_topic);
		
		clearHistoryButton = (TextView) findViewById(R.id.button_clear_history);
		clearHistoryButton.setOnClickListener(this);
		
		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		
		clearButton = (ImageView) findViewById(R.id.button_clear);
		clearButton.setOnClickListener(this);
		
		cancelButton = (TextView) findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.edittext_search);
		searchEdit.requestFocus();
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_search_topic);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		// Pulling up is off; more results come from scrolling to the end instead.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setListViewScrollStateCallBack(this);
		listView = refreshListView.getRefreshableView();
		
		historyItems = historyStore.getHistory();
		// Stored history is shown reversed, so the last stored entry is on top; with no entries
		// the whole history block is hidden.
		if(historyItems.size() > 0) {
			Collections.reverse(historyItems);
			historyAdapter = new SearchHistoryAdapter(this, historyItems);
			historyList.setAdapter(historyAdapter);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
		
		bindListeners();
	}
	
	private void bindListeners() {
		
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				historyLayout.setVisibility(View.GONE);
				searchEdit.setText(historyItems.get(position));
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// The text is filled first because the refresh started here runs the search from
				// the refresh listener below.
				refreshListView.doPullRefreshing(true, 500);
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				LogUtils.log("论坛搜索");
				// An empty field gives a prompt for any editor action; a non-empty one searches
				// only on the search action.
				if(searchEdit.getText().length() > 0) {
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {

						if(historyLayout.getVisibility() == View.VISIBLE) {
							historyLayout.setVisibility(View.GONE);
						}
						refreshListView.doPullRefreshing(true, 500);
						// The query is saved after the refresh starts; the history list on screen
						// is not rebuilt here, so the new entry shows only when the list is loaded
						// again in initViews.
						historyStore.insertHistory(searchEdit.getText().toString(), "");
					}
				} else {
					ToastUtil.show(TopicSearchActivity.this,
							"请输入搜索内容");
				}
				// Returning false lets the editor's default action handling continue.
				return false;
			}
		});
		
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				needRefresh = true;
				hasMore = true;
				// When offline, checkNetwork shows a toast and the indicator is closed at once so
				// the list does not stay in the refreshing state.
				if(checkNetwork()) {
					new SearchTopicTask(TopicSearchActivity.this)
						.execute("yorkbbs.topic.search");
					listView.invalidate();
				} else {
					refreshListView.onPullDownRefreshComplete();
					refreshListView.reset();
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				needRefresh = false;
				if(checkNetwork()) {
					new SearchTopicTask(TopicSearchActivity.this)
						.execute("yorkbbs.topic.search");
				} else {
					// The offline branch closes and resets the indicator the same way as the
					// pull-down path.
					refreshListView.onPullDownRefreshComplete();
					refreshListView.reset();
				}
				
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Topic topic = (Topic) parent.getItemAtPosition(position);
				// The topic id is recorded as read before the detail screen opens.
				AppGl.getInstance().addReadTopic(topic.getTid());
				Intent i = new Intent(TopicSearchActivity.this,
						TopicDetailActivity.class);
				i.putExtra("tid", topic.getTid());
				i.putExtra("fid", topic.getFid());
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_clear:
			searchEdit.setText("");
			break;
		case R.id.button_clear_history:
			// Clears the stored history and hides the block; historyItems and its adapter keep
			// their rows in memory.
			historyStore.clearHistory();
			historyLayout.setVisibility(View.GONE);
			break;
			
		}
	}
	
	/**
	 * 	检查网络
	 */
	protected boolean checkNetwork() {
		if(NetworkUtil.isNetworkAvailable(this)) {
			return true;
		} else {
			ToastUtil.show(TopicSearchActivity.this,
					ResourceUtil.getString(R.string.network_unavaiable_message));
			return false;
		}
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		
	}
}
