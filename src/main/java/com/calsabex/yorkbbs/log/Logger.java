/*
 * Writes debug messages to the log under the fixed tag "yorkbbs".
 */
package com.calsabex.yorkbbs.log;

import android.util.Log;

/** Debug log. */
public class Logger {

	private static final String TAG = "yorkbbs";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
