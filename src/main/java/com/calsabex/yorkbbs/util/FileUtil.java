package com.calsabex.yorkbbs.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.local.photo.AlbumActivity;

/** Files of the photo flows. */
public class FileUtil {

	/** The file the last camera capture writes; read back when the capture returns (request 5001). */
	public static File cameraFile;

	/** The same file as a content Uri, for the crop that follows the capture. */
	public static Uri captureUri;

	/** Where the last crop writes its picture; read back when the crop returns (request 5003). */
	public static Uri cropUri;

	/** Opens the camera to write a new photo file, answering request 5001. */
	public static void takePhoto(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
		captureUri = uri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 5001);
	}

	/** Opens the system's crop screen on the picture, square, writing a new file (request 5003). */
	public static void startCrop(Activity activity, Uri source) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		cropUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.setClipData(ClipData.newRawUri("", cropUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 5003);
	}

	/** Writes the stream to the file, replacing it, and closes the stream. */
	public static void writeToFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/** A new photo file for the camera (cameraFile), as the content Uri the camera writes it through. */
	public static Uri createPhotoUri(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile);
	}

	/** Opens the album for up to 10 pictures; it answers request 2 with the chosen PhotoItems under "pics". */
	public static void pickPhoto(Activity activity) {
		Intent album = new Intent(activity, AlbumActivity.class);
		album.putExtra("max", 10);
		activity.startActivityForResult(album, 2);
	}
}
