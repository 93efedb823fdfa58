package com.calsabex.yorkbbs.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads the picture screen's pictures added there (those after the oldPicCount passed in) that
 * still wait (a picUrlMap key with no URL; removed ones have no key), one by one, showing each
 * one's progress on its cell; each URL the server gives goes into picUrlMap.
 */
class ImgPhotoUploadTask extends AsyncTask<List<String>, Object, Void> {

	private final SecondImgActivity activity;
	private final Map<String, String> params;

	ImgPhotoUploadTask(SecondImgActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		List<String> paths = lists[0];
		for (int i = activity.oldPicCount; i < paths.size() && !isCancelled(); i++) {
			String path = paths.get(i);
			if (!"".equals(activity.picUrlMap.get(path))) {
				continue;
			}
			publishProgress(i, 0);
			params.put("name", new File(path).getName());
			params.put("file", PhotoPicker.toUploadParam(activity, Uri.fromFile(new File(path))));
			JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.upload", params);
			publishProgress(i, 100, path, JsonCall.isSuccess(answer) ? answer.get("url").getAsString() : null);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		View cell = activity.picGrid.findViewWithTag(values[0]);
		if (cell != null) {
			activity.progressView = (ProcessImageView) cell.findViewById(R.id.processImageView);
			activity.progressView.setProgress((Integer) values[1]);
		}
		if (values.length > 3 && values[3] != null && activity.picUrlMap.containsKey(values[2])) {
			activity.picUrlMap.put((String) values[2], (String) values[3]);
		}
	}
}
