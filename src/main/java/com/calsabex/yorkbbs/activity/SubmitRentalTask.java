package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/** Posts the new rental (kind "need" when wanted, else "offer"); the form closes once it is stored. */
class SubmitRentalTask extends AsyncTask<Void, Void, JsonObject> {

	private final RentalEditActivity activity;
	private final Map<String, String> params;

	SubmitRentalTask(RentalEditActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("cid", activity.category.getCid());
		params.put("title", activity.titleEdit.getText().toString());
		params.put("price", activity.priceEdit.getText().toString());
		params.put("address", activity.addressEdit.getText().toString());
		params.put("subdetails", activity.descriptionEdit.getText().toString());
		params.put("contacts", activity.contactEdit.getText().toString());
		params.put("tel", activity.telEdit.getText().toString());
		params.put("types", activity.needRadio.isChecked() ? "need" : "offer");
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
