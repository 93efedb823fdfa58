/*
 * Both lists are fetched in one background pass, and each answer is then checked on its own, so a
 * failure of one still leaves the other's adapter built. The area adapter is attached to
 * subAreaListView at once. The business-area adapter is only kept on the activity.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.bean.CategoryBusiArea;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the areas and the business areas for the list's area popup, each headed by an entry that
 * lifts the filter, and shows the areas, the popup's first kind.
 */
class LoadCateringFilterTask extends AsyncTask<Void, Void, JsonObject[]> {

	private final CategoryCateringActivity activity;

	LoadCateringFilterTask(CategoryCateringActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject[] doInBackground(Void... none) {
		// The requests run one after the other with no parameters. The array order fixes
		// answers[0] as the areas and answers[1] as the business areas.
		return new JsonObject[] { JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.area.ontario", null),
				JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.busarea.list", null) };
	}

	@Override
	protected void onPostExecute(JsonObject[] answers) {
		Gson gson = new Gson();
		if (JsonCall.isSuccess(answers[0])) {
			List<CategoryArea> areas = new ArrayList<CategoryArea>();
			// The head entry is made locally, not fetched, so it always sits at index 0, ahead of
			// the server's areas.
			CategoryArea all = new CategoryArea();
			all.setAreaid("");
			all.setEnname("全部地区");
			areas.add(all);
			areas.addAll(Arrays.asList(gson.fromJson(answers[0].get("list"), CategoryArea[].class)));
			// Each row uses the checked layout, with R.drawable.choose for the picked row and
			// R.drawable.choose_no for the others.
			activity.areaAdapter = new PopupListAdapter<CategoryArea>(activity, R.layout.popup_listitem_checked,
					areas, R.drawable.choose, R.drawable.choose_no);
			activity.subAreaListView.setAdapter(activity.areaAdapter);
		}
		if (JsonCall.isSuccess(answers[1])) {
			List<CategoryBusiArea> busAreas = new ArrayList<CategoryBusiArea>();
			CategoryBusiArea all = new CategoryBusiArea();
			all.setBusid("");
			all.setName("全部商圈");
			busAreas.add(all);
			busAreas.addAll(Arrays.asList(gson.fromJson(answers[1].get("list"), CategoryBusiArea[].class)));
			// This adapter is not attached to any list here; it waits on the activity until the
			// business-area kind is shown.
			activity.businessAreaAdapter = new PopupListAdapter<CategoryBusiArea>(activity,
					R.layout.popup_listitem_checked, busAreas, R.drawable.choose, R.drawable.choose_no);
		}
	}
}
