/*
 * Sends one request with no parameters. On failure the server's message is toasted and the screen
 * is left as it was. On success the decoded items pass through activity.convertForums, and a new
 * SectionGridAdapter goes on the grid and is linked both ways with the activity's existing
 * forumAdapter.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.adapter.SectionGridAdapter;
import com.calsabex.yorkbbs.bean.ForumItem;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/** Fetches the sections and their forums, stores them and shows them under the favourites, joined to them. */
class LoadForumsTask extends AsyncTask<Void, Void, JsonObject> {

	private final ForumActivity activity;

	LoadForumsTask(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... params) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, "yorkbbs.forum.list", null);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		// activity.convertForums turns the raw ForumItem list into the NewForumItem list that the
		// grid shows.
		List<NewForumItem> forums = activity.convertForums(
				Arrays.asList(new Gson().fromJson(answer.get("list"), ForumItem[].class)));
		SectionGridAdapter sectionAdapter = new SectionGridAdapter(activity, forums);
		activity.sectionAdapter = sectionAdapter;
		activity.sectionGrid.setAdapter(sectionAdapter);
		// Each adapter gets a reference to the other. forumAdapter must already exist on the
		// activity before this runs.
		activity.forumAdapter.setSectionAdapter(sectionAdapter);
		sectionAdapter.setForumAdapter(activity.forumAdapter);
	}
}
