package com.calsabex.yorkbbs.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and tells the waiting listener the answer. */
public class PermissionsManager {

	private static final int REQUEST_CODE = 7001;

	private static final PermissionsManager instance = new PermissionsManager();

	private PermissionListener pending;

	public static PermissionsManager getInstance() {
		return instance;
	}

	/** Calls onGranted at once when every permission is held, else asks the user. */
	public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		if (missing.isEmpty()) {
			listener.onGranted();
		} else {
			pending = listener;
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	/** Passes the answer of the system's permission dialog to the waiting listener. */
	public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		PermissionListener listener = pending;
		pending = null;
		if (listener == null) {
			return;
		}
		if (grantResults.length == 0) {
			listener.onDenied(permissions.length > 0 ? permissions[0] : null);
			return;
		}
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				listener.onDenied(permissions[i]);
				return;
			}
		}
		listener.onGranted();
	}
}
