/*
 * Uploads pictures for either the comment screen or the catering form; both constructors fill the
 * same fields. The path to URL map is shared with the screen, and an empty string marks a path
 * still waiting. doInBackground skips every other path and posts each waiting file to
 * info.item.upload, publishing the index, 100, the path and the URL, or "" on failure.
 * onProgressUpdate, on the main thread, updates the cell tagged with that index and writes the URL
 * back only if the path is still a key. For the form it also counts each finished picture.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads the pictures still waiting (a key of the screen's path -> URL map with no URL yet;
 * cancelled ones have no key) one by one, showing each one's progress on its cell; each URL the
 * server gives goes into the map. The post form (CateringEditActivity) also counts the pictures
 * done, so that it can wait for them.
 */
class PicUploadTask extends AsyncTask<List<String>, Object, Void> {

	/**
	 * Exactly one of activity and editActivity is non-null; that one decides where the current
	 * progress view is stored and whether pictures are counted.
	 */
	private final CategoryDetailCommentActivity activity;
	private final CateringEditActivity editActivity;
	private final Map<String, String> pictures;
	private final FixGridLayout picGrid;
	private final int imageId;
	private final Map<String, String> params;
	private final Activity context;

	PicUploadTask(CategoryDetailCommentActivity activity) {
		this(activity, activity, null, activity.selectedPics, activity.picGrid, R.id.item_grid_image);
	}

	PicUploadTask(CateringEditActivity activity) {
		this(activity, null, activity, activity.uploadMap, activity.picGrid, R.id.pic_grid_imageview_meta);
	}

	private PicUploadTask(Activity context, CategoryDetailCommentActivity activity,
			CateringEditActivity editActivity, Map<String, String> pictures, FixGridLayout picGrid, int imageId) {
		this.activity = activity;
		this.editActivity = editActivity;
		this.pictures = pictures;
		this.picGrid = picGrid;
		this.imageId = imageId;
		this.context = context;
		params = JsonCall.sessionParams(context);
	}

	@Override
	protected void onPreExecute() {
		if (editActivity != null) {
			// totalCount is every key in the map, and uploadedCount starts at the keys that
			// already hold a URL; for example, 4 keys with 1 URL give 4 and 1.
			editActivity.totalCount = pictures.size();
			editActivity.uploadedCount = 0;
			for (String url : pictures.values()) {
				editActivity.uploadedCount += "".equals(url) ? 0 : 1;
			}
		}
	}

	@Override
	protected Void doInBackground(List<String>... lists) {
		List<String> paths = lists[0];
		for (int i = 0; i < paths.size() && !isCancelled(); i++) {
			String path = paths.get(i);
			// A path that already has a URL, or is no longer a key (get gives null), is skipped;
			// only "" means waiting.
			if (!"".equals(pictures.get(path))) {
				continue;
			}
			// Progress 0 with a null path only resets the cell; the null path keeps
			// onProgressUpdate away from the map and the count.
			publishProgress(i, 0, null);
			String file = PhotoPicker.toUploadParam(context, Uri.fromFile(new File(path)));
			if (file.isEmpty()) {
				// A file that cannot be read is reported as finished with no URL, so it stays ""
				// in the map and is still counted.
				publishProgress(i, 100, path, "");
				continue;
			}
			params.put("name", new File(path).getName());
			params.put("file", file);
			JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.upload", params);
			publishProgress(i, 100, path, JsonCall.isSuccess(answer) ? answer.get("url").getAsString() : "");
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Cells are tagged with their index in the list, boxed as an Integer, so the index from
		// publishProgress finds them; a missing cell is skipped.
		View cell = picGrid.findViewWithTag(values[0]);
		if (cell != null) {
			ProcessImageView processImage = (ProcessImageView) cell.findViewById(imageId);
			processImage.setProgress((Integer) values[1]);
			if (activity != null) {
				activity.processImage = processImage;
			} else {
				editActivity.processImage = processImage;
			}
		}
		// The containsKey check keeps a picture removed during its upload from being put back into
		// the map.
		if (values[2] != null && pictures.containsKey(values[2])) {
			pictures.put((String) values[2], (String) values[3]);
		}
		// Every finished attempt is counted, whether or not the upload worked.
		if (values[2] != null && editActivity != null) {
			editActivity.uploadedCount++;
		}
	}
}
