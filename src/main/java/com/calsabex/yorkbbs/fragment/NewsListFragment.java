/*
 * Builds a channel's pull-to-refresh list and shares its state with NewsListTask through
 * package-private fields: the task reads page and isRefresh, fills items, refreshes adapter and
 * completes the list view's indicators. Subclasses name the channel and may add header views or
 * supply their own adapter. onCreateView calls addHeaders before setAdapter, the order ListView
 * needs on older Android versions.
 */
package com.calsabex.yorkbbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.activity.NewsDetailActivity;
import com.calsabex.yorkbbs.adapter.SpecialSubjectAdapter;
import com.calsabex.yorkbbs.bean.NewsChild;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;

/**
 * A news channel's articles, page by page: a pull reloads the first page, reaching the bottom
 * loads the next one, and a tap opens the article.
 */
public abstract class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener {

	PullToRefreshListView pullRefreshListView;
	ListView listView;
	final ArrayList<NewsChild> items = new ArrayList<NewsChild>();
	BaseAdapter adapter;
	/**
	 * The page to load next; a pull down sets it to 1 and a pull up raises it before the task
	 * copies it.
	 */
	int page = 1;
	boolean isRefresh;

	/** The channel's name on the server. */
	abstract String channel();

	/** The views above the articles; none by default. */
	void addHeaders(ListView listView) {
	}

	/**
	 * Called once from onCreateView after the headers are added; the adapter must show items,
	 * which NewsListTask fills.
	 */
	BaseAdapter createAdapter() {
		return new SpecialSubjectAdapter(getActivity(), items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, container, false);
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.news_list);
		pullRefreshListView.setPullRefreshEnabled(true);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		listView = pullRefreshListView.getRefreshableView();
		addHeaders(listView);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				page++;
				load();
			}
		});
		pullRefreshListView.doPullRefreshing(true, 500L);
		return view;
	}

	private void load() {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			new NewsListTask(this).execute(channel());
		} else {
			// Offline, a load-more takes back its increment so the next pull up asks for the same
			// page again.
			if (!isRefresh) {
				page--;
			}
			ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.net_error));
			// These calls end the pull that started this load, since no task will.
			pullRefreshListView.onPullDownRefreshComplete();
			pullRefreshListView.reset();
		}
	}

	/** The article of the row, or null for the banner and the loading footer. */
	final NewsChild itemAt(int position) {
		// Rows are numbered from the first header: with one banner header, position 0 gives -1 and
		// null, position 1 gives items[0], and the loading footer after the last article falls
		// past items.size() and also gives null.
		int index = position - listView.getHeaderViewsCount();
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsChild item = itemAt(position);
		if (item != null) {
			startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("id", item.getId())
					.putExtra("image", item.getPhoto()));
		}
	}
}
