package com.calsabex.yorkbbs.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calsabex.yorkbbs.widget.ToastUtil;

/** Facts about the installed app, and handing a mail to the mail app. */
public class AppUtil {

	/** The version name of the app's package, or "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Starts the mail intent; without a mail app, a toast asks the user to install one. */
	public static void startMail(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, "请安装邮件应用");
		}
	}
}
