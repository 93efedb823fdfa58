/*
 * The topic id and page size are set at construction, and each execute adds the page number to the
 * same map, so onPostExecute can read back the page asked for. On success the topic's title, page
 * count, links and share flag are written first. Only a non-empty page then replaces topicDetails,
 * updates the page views, renders the posts and applies the day or night theme.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.TopicDetail;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Loads the page of the topic's posts given to execute() and shows it, with the topic's title, pages and links. */
class LoadPostsTask extends AsyncTask<String, Void, JsonObject> {

	private final TopicDetailActivity activity;
	private final Map<String, String> params;

	LoadPostsTask(TopicDetailActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("tid", activity.topicId);
		params.put("pagesize", String.valueOf(activity.pageSize));
	}

	@Override
	protected JsonObject doInBackground(String... pages) {
		// The page number stays in params so onPostExecute can work out hasMore from it.
		params.put("page", pages[0]);
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.topic.posts", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// Both refresh directions are ended, since the load may have come from a pull down or a
		// pull up.
		activity.refreshView.onPullDownRefreshComplete();
		activity.refreshView.onPullUpRefreshComplete();
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		ArrayList<TopicDetail> posts = new ArrayList<TopicDetail>(
				Arrays.asList(new Gson().fromJson(answer.get("list"), TopicDetail[].class)));
		activity.topicTitle = answer.get("title").getAsString();
		activity.pageCount = answer.get("pagecount").getAsInt();
		activity.topicUrl = answer.get("url").getAsString();
		activity.shareUrl = answer.get("shareurl").getAsString();
		activity.shareFlag = answer.get("shareflag").getAsInt();
		// Page "2" with pagecount 3 gives hasMore true; page "3" of 3 gives false. The value must
		// be a numeric string for Integer.parseInt.
		activity.hasMore = Integer.parseInt(params.get("page")) < activity.pageCount;
		// An empty page still updates the title, count and hasMore, but keeps the shown posts and
		// currentDetail as they were.
		if (posts.isEmpty()) {
			return;
		}
		activity.topicDetails = posts;
		activity.currentDetail = posts.get(0);
		activity.updatePageViews();
		activity.renderPosts(posts);
		// The theme from UserSession is applied after renderPosts on every non-empty page.
		if (UserSession.isDayMode(activity)) {
			activity.applyDayTheme();
		} else {
			activity.applyNightTheme();
		}
	}
}
