package com.calsabex.yorkbbs.permission;

/** Told whether the permissions asked for through PermissionsManager were granted. */
public abstract class PermissionListener {

	public abstract void onGranted();

	/** Gets the first permission refused. */
	public abstract void onDenied(String permission);
}
