package com.calsabex.yorkbbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;

import java.io.File;

/** Picks pictures for a post: from the album or with the camera. */
public class PhotoPicker {

	/** The most pictures one post takes. */
	private static final int MAX_PICTURES = 9;

	/**
	 * Offers the album or the camera. The album (lib.local.photo.AlbumActivity, extra "max": the
	 * pictures still allowed) answers request 2 with the chosen PhotoItems under "pics"; the camera
	 * answers request 5001 with the photo in FileUtil.cameraFile.
	 */
	public static void openPicker(final Activity activity, final int count) {
		final ActionSheetDialog dialog = DialogManager.getInstance().showActionSheet(activity);
		dialog.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss(dialog);
				switch (v.getId()) {
				case R.id.tv_pickphoto:
					Intent album = new Intent().setClassName(activity, "lib.local.photo.AlbumActivity");
					album.putExtra("max", MAX_PICTURES - count);
					activity.startActivityForResult(album, 2);
					break;
				case R.id.tv_snap_photo:
					FileUtil.takePhoto(activity);
					break;
				default:
					break;
				}
			}
		});
	}

	/** The path of a photo file the camera wrote. */
	public static String getPath(Context context, File file) {
		return file.getAbsolutePath();
	}
}
