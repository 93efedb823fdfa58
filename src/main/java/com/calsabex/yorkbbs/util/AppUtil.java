package com.calsabex.yorkbbs.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the installed app. */
public class AppUtil {

	/** The version name of the app's package, or "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
