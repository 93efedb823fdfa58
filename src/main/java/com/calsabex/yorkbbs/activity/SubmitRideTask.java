package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Posts the new ride: who is sought (radio 1 a driver, else passengers), the kind of ride (radio 3,
 * 4, else other), the start place, the route and the fee; the form closes once it is stored.
 */
class SubmitRideTask extends AsyncTask<Void, Void, JsonObject> {

	private final RideEditActivity activity;
	private final Map<String, String> params;

	SubmitRideTask(RideEditActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("cid", activity.category.getCid());
		params.put("title", activity.titleEdit.getText().toString());
		params.put("start", activity.startEdit.getText().toString());
		params.put("tags", activity.routeEdit.getText().toString());
		params.put("bidprice", activity.feeEdit.getText().toString());
		params.put("contacts", activity.contactEdit.getText().toString());
		params.put("tel", activity.phoneEdit.getText().toString());
		params.put("subdetails", activity.detailEdit.getText().toString());
		params.put("ridestatus", RideListTask.RIDE_STATUS[activity.radioOption1.isChecked() ? 1 : 2]);
		params.put("ridetypes", activity.radioOption3.isChecked() ? RideListTask.RIDE_TYPES[1]
				: activity.radioOption4.isChecked() ? RideListTask.RIDE_TYPES[2] : "其他");
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog = DialogManager.getInstance().showLoadingDialog(activity, "正在发布...");
	}

	@Override
	protected JsonObject doInBackground(Void... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		DialogManager.getInstance().dismiss(activity.loadingDialog);
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "发布成功");
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
