package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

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
 * Uploads the dating post's pictures still waiting (a key with no URL yet in the form's map;
 * removed ones have no key) one by one, showing each one's progress on its grid cell (tagged with
 * its index); each URL the server gives goes into the map. The other forms' uploaders extend it.
 */
class ImageUploadTask extends AsyncTask<List<String>, Object, Void> {

	private final Map<String, String> uploads;
	private final ViewGroup grid;
	private final int imageId;
	private final Map<String, String> params;
	private final Context context;
	private DatingEditActivity activity;

	ImageUploadTask(DatingEditActivity activity) {
		this(activity, activity.selectedPaths, activity.pictureGrid, R.id.photo);
		this.activity = activity;
	}

	/** uploads maps each picked path to its URL; a cell's picture has the id imageId. */
	ImageUploadTask(Context context, Map<String, String> uploads, ViewGroup grid, int imageId) {
		this.uploads = uploads;
		this.grid = grid;
		this.imageId = imageId;
		this.context = context;
		params = JsonCall.sessionParams(context);
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		List<String> paths = lists[0];
		for (int i = 0; i < paths.size() && !isCancelled(); i++) {
			String path = paths.get(i);
			if (!"".equals(uploads.get(path))) {
				continue;
			}
			publishProgress(i, 0, null);
			String file = PhotoPicker.toUploadParam(context, Uri.fromFile(new File(path)));
			if (file.isEmpty()) {
				continue;
			}
			params.put("name", new File(path).getName());
			params.put("file", file);
			JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.upload", params);
			if (JsonCall.isSuccess(answer)) {
				publishProgress(i, 100, path, answer.get("url").getAsString());
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		View cell = grid.findViewWithTag(values[0]);
		if (cell != null) {
			ProcessImageView image = (ProcessImageView) cell.findViewById(imageId);
			image.setProgress((Integer) values[1]);
			showing(image);
		}
		if (values[2] != null && uploads.containsKey(values[2])) {
			uploads.put((String) values[2], (String) values[3]);
		}
	}

	/** The picture whose progress shows now. */
	void showing(ProcessImageView image) {
		activity.progressImage = image;
	}
}
