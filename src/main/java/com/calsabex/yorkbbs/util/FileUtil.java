package com.calsabex.yorkbbs.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Files of the photo flows. */
public class FileUtil {

	/** The file the last camera capture writes; read back when the capture returns (request 5001). */
	public static File cameraFile;

	/** Opens the camera to write a new photo file, answering request 5001. */
	public static void takePhoto(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 5001);
	}
}
