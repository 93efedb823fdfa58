/*
 * Collects the listing form into the post parameters when the task is built, on the calling
 * thread. The texts, tags and pictures sent are those at that moment. doInBackground posts them to
 * the info server's add method. onPostExecute closes the form with RESULT_OK on success, or shows
 * the server's message.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Posts the new listing of the form's category: name, address, phone, introduction, the uploaded
 * pictures (the first one as its logo) and the category names as its tags; on success the form
 * closes.
 */
class CateringSubmitTask extends AsyncTask<Void, Void, JsonObject> {

	private final CateringEditActivity activity;
	private final Map<String, String> params;

	CateringSubmitTask(CateringEditActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("cid", activity.category.getCid());
		params.put("title", activity.titleEdit.getText().toString().trim());
		params.put("address", activity.addressEdit.getText().toString().trim());
		params.put("tel", activity.phoneEdit.getText().toString().trim());
		params.put("subdetails", activity.contentEdit.getText().toString().trim());
		// remark is set by CategoryLoadTask, so this sends whatever the field holds when the task
		// is built.
		params.put("tags", activity.remark);
		StringBuilder pictures = new StringBuilder();
		// Picture order follows picPaths. Paths without an uploaded URL in uploadMap are skipped.
		// Example: paths a, b, c with b not uploaded give "urlA|urlC".
		for (String path : activity.picPaths) {
			String url = activity.uploadMap.get(path);
			if (!TextUtils.isEmpty(url)) {
				pictures.append(pictures.length() > 0 ? "|" : "").append(url);
			}
		}
		params.put("piclist", pictures.toString());
		// The first URL becomes the logo. With no pictures, splitting the empty string yields one
		// empty element, so the logo is empty.
		params.put("logo", pictures.toString().split("\\|")[0]);
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "发布成功");
			activity.setResult(CateringEditActivity.RESULT_OK);
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
