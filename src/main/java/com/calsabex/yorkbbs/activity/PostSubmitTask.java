/*
 * Builds the whole request in the constructor from the form's fields, the category id, the type
 * and the uploaded picture URLs. It then posts the request to forsale.item.add behind a loading
 * dialog. On success it shows a toast and closes the form; otherwise it shows the server's message
 * and the form stays open.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts the new second-hand item with the URLs of its uploaded pictures, in the order they were
 * added; the form closes once it is stored.
 */
class PostSubmitTask extends AsyncTask<Void, Void, JsonObject> {

	private final SecondEditActivity1 activity;
	private final Map<String, String> params;
	private LoadingDialog dialog;

	/**
	 * The fields are read here rather than in doInBackground, which must not touch views.
	 */
	PostSubmitTask(SecondEditActivity1 activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("cid", activity.category.getCid());
		params.put("title", activity.nameInput.getText().toString());
		params.put("desc", activity.descriptionInput.getText().toString());
		params.put("price", activity.priceInput.getText().toString());
		params.put("address", activity.addressInput.getText().toString());
		params.put("phone", activity.phoneInput.getText().toString());
		params.put("type", String.valueOf(activity.selectedType));
		List<String> urls = new ArrayList<String>();
		// The loop walks picFiles, not the map, to keep the order pictures were added, and skips
		// paths with a missing or empty URL; for example, [a, b, c] with b failed gives
		// "urlA,urlC".
		for (String path : activity.picFiles) {
			if (!TextUtils.isEmpty(activity.picUrlMap.get(path))) {
				urls.add(activity.picUrlMap.get(path));
			}
		}
		params.put("piclist", TextUtils.join(",", urls));
	}

	@Override
	protected void onPreExecute() {
		dialog = DialogManager.getInstance().showLoadingDialog(activity, "正在发布...");
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "forsale.item.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		// The dialog is dismissed first so it closes on both outcomes.
		DialogManager.getInstance().dismiss(dialog);
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "发布成功");
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
