package com.calsabex.yorkbbs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time a list was last refreshed, as its pull-down header shows it. */
public class TimeFormatter {

	public static String format(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
