package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsabex.yorkbbs.bean.DiscountType;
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
 * Posts a new post of the category (info.item.add) with the values each form's task puts in params;
 * the form closes once it is stored.
 */
class ItemAddTask extends AsyncTask<Object, Void, JsonObject> {

	private final Activity activity;
	final Map<String, String> params;
	private LoadingDialog loadingDialog;

	ItemAddTask(Activity activity, String cid) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("cid", cid);
	}

	/** Puts the field's text under the name. */
	final void put(String name, TextView field) {
		params.put(name, field.getText().toString());
	}

	/** Puts the key of the type picked in the spinner, which shows the types' names. */
	final void putType(Spinner spinner, List<DiscountType> types) {
		int type = spinner.getSelectedItemPosition();
		params.put("typeid", types != null && type >= 0 && type < types.size() ? types.get(type).getKey() : "");
	}

	/** Puts the full text: the description, then the remark on a line of its own when one is given. */
	final void fullText(TextView description, TextView remark) {
		params.put("content", description.getText()
				+ (TextUtils.isEmpty(remark.getText()) ? "" : "\n" + remark.getText()));
	}

	/**
	 * Puts the uploaded pictures in the order they were picked: the first as "logo", all of them in
	 * "piclist", joined by "|", each as its path on the picture host (the URL the server gave, less
	 * its leading "/"). Removed ones (no key) and those still uploading (no URL yet) are left out.
	 */
	final void putPictures(List<String> picked, Map<String, String> uploads) {
		List<String> paths = new ArrayList<String>();
		for (String local : picked) {
			String url = uploads.get(local);
			if (!TextUtils.isEmpty(url) && !paths.contains(url.substring(1))) {
				paths.add(url.substring(1));
			}
		}
		params.put("logo", paths.isEmpty() ? "" : paths.get(0));
		params.put("piclist", TextUtils.join("|", paths));
	}

	@Override
	protected void onPreExecute() {
		loadingDialog = DialogManager.getInstance().showLoadingDialog(activity, "正在发布...");
	}

	@Override
	protected JsonObject doInBackground(Object... none) {
		return JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.add", params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		DialogManager.getInstance().dismiss(loadingDialog);
		if (JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, "发布成功");
			activity.finish();
		} else {
			ToastUtil.show(activity, JsonCall.message(answer));
		}
	}
}
