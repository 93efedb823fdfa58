package com.calsabex.yorkbbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import lib.local.photo.AlbumActivity;

/** Picks pictures for a post: from the album or with the camera. */
public class PhotoPicker {

	/** The most pictures one post takes. */
	private static final int MAX_PICTURES = 9;

	/**
	 * Offers the album or the camera. The album (AlbumActivity, extra "max": the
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
					Intent album = new Intent(activity, AlbumActivity.class);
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

	/**
	 * Offers the album or the camera for one picture to crop: the album answers request 5002 with
	 * the picture's Uri, the camera 5001 with the photo in FileUtil.captureUri.
	 */
	public static void showPickerDialog(final Activity activity) {
		final ActionSheetDialog dialog = DialogManager.getInstance().showActionSheet(activity);
		dialog.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismiss(dialog);
				if (v.getId() == R.id.tv_pickphoto) {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 5002);
				} else if (v.getId() == R.id.tv_snap_photo) {
					FileUtil.takePhoto(activity);
				}
			}
		});
	}

	/** The picture at the Uri as the Base64 text an upload sends, or "" when it can't be read. */
	public static String toUploadParam(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
