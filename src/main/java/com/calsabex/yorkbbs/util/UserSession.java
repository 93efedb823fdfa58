package com.calsabex.yorkbbs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.constant.PageType;

/**
 * The logged-in user and the user's settings, kept in SharedPreferences. Logging out clears the
 * uid and name; the session token reads empty whenever the uid is empty.
 */
public class UserSession {

	private static final String PREFS = "user_session";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The logged-in user's id, or "" when logged out. */
	public static String getUserId(Context context) {
		return prefs(context).getString("uid", "");
	}

	public static void setUid(Context context, String uid) {
		prefs(context).edit().putString("uid", uid).apply();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("username", "");
	}

	public static void setUserName(Context context, String userName) {
		prefs(context).edit().putString("username", userName).apply();
	}

	/** The session key the server gave at login, sent with the user's requests. */
	public static String getToken(Context context) {
		return TextUtils.isEmpty(getUserId(context)) ? "" : prefs(context).getString("token", "");
	}

	public static void setToken(Context context, String token) {
		prefs(context).edit().putString("token", token).apply();
	}

	public static boolean isDayMode(Context context) {
		return prefs(context).getBoolean("daymode", true);
	}

	public static int getFontSize(Context context) {
		return prefs(context).getInt("fontsize", FontSize.MIDDLE.getValue());
	}

	public static void setFontSize(Context context, int fontSize) {
		prefs(context).edit().putInt("fontsize", fontSize).apply();
	}

	public static int getPageType(Context context) {
		return prefs(context).getInt("pagetype", PageType.NEWS.getValue());
	}

	public static void setPageType(Context context, int pageType) {
		prefs(context).edit().putInt("pagetype", pageType).apply();
	}

	/** The phone number last given in a post form. */
	public static String getPhone(Context context) {
		return prefs(context).getString("phone", "");
	}

	public static void savePhone(Context context, String phone) {
		prefs(context).edit().putString("phone", phone).apply();
	}

	/** The address last given in a post form. */
	public static String getAddress(Context context) {
		return prefs(context).getString("address", "");
	}

	public static void saveAddress(Context context, String address) {
		prefs(context).edit().putString("address", address).apply();
	}
}
