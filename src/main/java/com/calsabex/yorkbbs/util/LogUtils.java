package com.calsabex.yorkbbs.util;

import android.util.Log;

/** The log of screens opened and events, by their names. */
public class LogUtils {

	private static final String TAG = "yorkbbs.event";

	public static void log(String name) {
		Log.i(TAG, name);
	}
}
