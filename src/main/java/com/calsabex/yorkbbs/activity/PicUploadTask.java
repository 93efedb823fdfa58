package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Uploads the pictures still waiting (a selectedPics key with no URL yet; cancelled ones have no
 * key) one by one, showing each one's progress on its cell; each URL the server gives goes into
 * selectedPics.
 */
class PicUploadTask extends AsyncTask<List<String>, Object, Void> {

	private final CategoryDetailCommentActivity activity;
	private final Map<String, String> params;

	PicUploadTask(CategoryDetailCommentActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		List<String> paths = lists[0];
		for (int i = 0; i < paths.size() && !isCancelled(); i++) {
			String path = paths.get(i);
			if (!"".equals(activity.selectedPics.get(path))) {
				continue;
			}
			publishProgress(i, 0, null);
			try {
				InputStream in = new FileInputStream(path);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				params.put("name", new File(path).getName());
				params.put("file", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				continue;
			}
			JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.upload", params);
			if (JsonCall.isSuccess(answer)) {
				publishProgress(i, 100, path, answer.get("url").getAsString());
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		View cell = activity.picGrid.findViewWithTag(values[0]);
		if (cell != null) {
			activity.processImage = (ProcessImageView) cell.findViewById(R.id.item_grid_image);
			activity.processImage.setProgress((Integer) values[1]);
		}
		if (values[2] != null && activity.selectedPics.containsKey(values[2])) {
			activity.selectedPics.put((String) values[2], (String) values[3]);
		}
	}
}
