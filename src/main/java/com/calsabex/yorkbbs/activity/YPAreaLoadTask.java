/*
 * Fetches the area list from the info server with no parameters. On success it puts two local rows
 * in front, stores the list and a new popup adapter on the activity, and attaches that adapter to
 * the activity's distance list view. On failure it returns without touching the activity, so any
 * earlier areas and adapter stay in place.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the areas for the area popup: "全部" (no area) first, then "附近" (the row that opens the
 * distance list), then the server's areas.
 */
class YPAreaLoadTask extends AsyncTask<Void, Void, JsonObject> {

	private final YPListActivity activity;

	YPAreaLoadTask(YPListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.area.ontario", null);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			return;
		}
		List<CategoryArea> areas = new ArrayList<CategoryArea>();
		// Both local rows have an empty area id, so they are told apart only by position: index 0
		// and index 1, with the server's areas starting at index 2.
		areas.add(area("", "全部"));
		areas.add(area("", "附近"));
		// The answer's "list" member is parsed as a CategoryArea array and appended in the
		// server's order.
		areas.addAll(Arrays.asList(new Gson().fromJson(answer.get("list"), CategoryArea[].class)));
		activity.areas = areas;
		activity.areaAdapter = new PopupListAdapter<CategoryArea>(activity, R.layout.popup_text, areas,
				R.drawable.item_list_selector_bg, R.drawable.list_select_item_selected_bg);
		activity.distanceListView.setAdapter(activity.areaAdapter);
	}

	/**
	 * Builds a row that exists only on the client, holding the given id and the name shown in the
	 * popup.
	 */
	private static CategoryArea area(String id, String name) {
		CategoryArea area = new CategoryArea();
		area.setAreaid(id);
		area.setEnname(name);
		return area;
	}
}
