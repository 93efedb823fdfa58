package com.calsabex.yorkbbs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsabex.yorkbbs.constant.PageType;

/** The logged-in user and the user's settings, kept in SharedPreferences. */
public class UserSession {

	private static final String PREFS = "user_session";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("username", "");
	}

	public static int getPageType(Context context) {
		return prefs(context).getInt("pagetype", PageType.NEWS.getValue());
	}

	public static void setPageType(Context context, int pageType) {
		prefs(context).edit().putInt("pagetype", pageType).apply();
	}
}
