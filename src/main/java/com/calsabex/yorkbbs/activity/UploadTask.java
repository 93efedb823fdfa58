package com.calsabex.yorkbbs.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.enums.PicType;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the chosen pictures (path -> type or dish description) to the merchant's photos one by
 * one, showing each one's progress on its cell, and closes the screen once all are in. The kinds
 * go as the photo tabs' codes: a dish (its description as the caption) 5, surroundings 6, prices
 * 7, none 0.
 */
class UploadTask extends AsyncTask<LinkedHashMap<String, String>, Object, String> {

	private final CategoryCatringUploadImgActivity activity;
	private final Map<String, String> params;

	UploadTask(CategoryCatringUploadImgActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("itemid", activity.itemId);
		params.put("cid", activity.categoryId);
	}

	/** The message of the first failure, or null when every picture is in. */
	@Override
	protected String doInBackground(LinkedHashMap<String, String>... maps) {
		List<Map.Entry<String, String>> pictures = new ArrayList<Map.Entry<String, String>>(maps[0].entrySet());
		for (Map.Entry<String, String> picture : pictures) {
			if (isCancelled()) {
				return null;
			}
			publishProgress(picture.getKey(), 0);
			String type = picture.getValue();
			String file = PhotoPicker.toUploadParam(activity, Uri.fromFile(new File(picture.getKey())));
			if (file.isEmpty()) {
				return "图片读取失败";
			}
			params.put("name", new File(picture.getKey()).getName());
			params.put("file", file);
			params.put("type", code(type));
			params.put("title", code(type).equals("5") && !type.equals(PicType.DISH.getValue()) ? type : "");
			JsonObject answer = JsonCall.post(ApiConfig.INFO_SERVER_URL, "info.item.picupload", params);
			if (!JsonCall.isSuccess(answer)) {
				return JsonCall.message(answer);
			}
			publishProgress(picture.getKey(), 100);
		}
		return null;
	}

	private static String code(String type) {
		if (type.equals(PicType.ENVI.getValue())) {
			return "6";
		} else if (type.equals(PicType.PRICE.getValue())) {
			return "7";
		} else if (type.equals(PicType.DEFAULT.getValue())) {
			return "0";
		}
		return "5";
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		View cell = activity.picGrid.findViewWithTag(values[0]);
		if (cell != null) {
			activity.progressView = (ProcessImageView) cell.findViewById(R.id.riv_uploadimg);
			activity.progressView.setProgress((Integer) values[1]);
		}
	}

	@Override
	protected void onPostExecute(String failure) {
		if (failure != null) {
			ToastUtil.show(activity, failure);
			return;
		}
		ToastUtil.show(activity, "上传成功");
		activity.finish();
	}
}
