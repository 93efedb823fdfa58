package com.calsabex.yorkbbs.log;

import android.util.Log;

/** Debug log under the caller's tag. */
public class AppLogger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}
}
