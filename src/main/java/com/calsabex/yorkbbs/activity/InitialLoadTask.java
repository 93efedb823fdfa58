/*
 * Fetches the second-hand cities from the info server once, off the main thread, with no
 * parameters. Back on the main thread it builds a popup adapter of SecondCity rows and stores it
 * in the activity's cityAdapter. It then attaches that adapter to cityListView. On failure it
 * shows the server's message as a toast and leaves both unset.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.SecondCity;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;

/** Loads the cities of the second-hand list into its city popup. */
class InitialLoadTask extends AsyncTask<Void, Void, JsonObject> {

	private final SecondListActivity activity;

	InitialLoadTask(SecondListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.city.list", new HashMap<String, String>());
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		// The answer's "list" array is parsed into SecondCity rows, and the two selector drawables
		// are passed to the adapter with the row layout.
		activity.cityAdapter = new PopupListAdapter<SecondCity>(activity, R.layout.second_city_item,
				Arrays.asList(new Gson().fromJson(answer.get("list"), SecondCity[].class)),
				R.drawable.usc_list_item_selector, R.drawable.usc_list_item_single_selector);
		activity.cityListView.setAdapter(activity.cityAdapter);
	}
}
