/*
 * Fetches one page of a channel's news from the info server off the UI thread, then merges it into
 * the NewsListFragment it was built for.
 */
package com.calsabex.yorkbbs.fragment;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.NewsChild;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Loads the page of the channel's articles (execute(channel)) that the list asks for. */
class NewsListTask extends AsyncTask<String, Void, JsonObject> {

	static final int PAGE_SIZE = 10;

	private final NewsListFragment fragment;
	private final Map<String, String> params = new HashMap<String, String>();

	NewsListTask(NewsListFragment fragment) {
		this.fragment = fragment;
		// The page is read when the task is made, after the listener has already set or raised it.
		params.put("pageindex", String.valueOf(fragment.page));
		params.put("pagesize", String.valueOf(PAGE_SIZE));
	}

	@Override
	protected JsonObject doInBackground(String... channels) {
		params.put("channel", channels[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.news.list", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		fragment.pullRefreshListView.onPullDownRefreshComplete();
		fragment.pullRefreshListView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(fragment.getActivity(), JsonCall.message(answer));
			// A failed load-more takes back its page increment, so the next pull up repeats that
			// page.
			if (!fragment.isRefresh) {
				fragment.page--;
			}
			return;
		}
		NewsChild[] page = new Gson().fromJson(answer.get("list"), NewsChild[].class);
		if (fragment.isRefresh) {
			// A refresh replaces the list, and reset is called on the view before the new page is
			// added.
			fragment.items.clear();
			fragment.pullRefreshListView.reset();
		}
		fragment.items.addAll(Arrays.asList(page));
		fragment.adapter.notifyDataSetChanged();
		// With pagecount 3, reaching page 3 reports to the list view that there is no more data.
		if (fragment.page >= answer.get("pagecount").getAsInt()) {
			fragment.pullRefreshListView.setHasMoreData(false);
		}
	}
}
