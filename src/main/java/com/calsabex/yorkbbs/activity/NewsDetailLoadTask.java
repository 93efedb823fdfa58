/*
 * Posts the article id to the info server's detail call and, on success, copies the share URL and
 * the like and dislike counts into the screen. It then labels the two vote buttons, sets the
 * content background for day or night, and hands the detail and its info block to showDetail. A
 * failed answer only shows its message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsDetail;
import com.calsabex.yorkbbs.bean.NewsInfo;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** Loads the article (execute(newsId)) and shows it with its vote counts and share link. */
class NewsDetailLoadTask extends AsyncTask<String, Void, JsonObject> {

	private final NewsDetailActivity activity;

	NewsDetailLoadTask(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(String... newsIds) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the first execute() argument is used, as the article id.
		params.put("id", newsIds[0]);
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.news.detail", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		Gson gson = new Gson();
		// detail and info are separate objects in the answer, each parsed into its own bean with
		// the same Gson instance.
		NewsDetail detail = gson.fromJson(answer.get("detail"), NewsDetail.class);
		activity.shareUrl = detail.getShareurl();
		// Index 0 holds the like count and index 1 the dislike count, both as strings.
		activity.voteCounts = new String[] { detail.getLikecount(), detail.getDislikecount() };
		activity.likeCount.setText("赞(" + detail.getLikecount() + ")");
		activity.dislikeCount.setText("踩(" + detail.getDislikecount() + ")");
		// The ground under the page, which is transparent by night.
		activity.contentLayout.setBackgroundColor(ResourceUtil.getColor(UserSession.isDayMode(activity)
				? R.color.white : R.color.bgcolor_night));
		activity.showDetail(detail, gson.fromJson(answer.get("info"), NewsInfo.class));
	}
}
