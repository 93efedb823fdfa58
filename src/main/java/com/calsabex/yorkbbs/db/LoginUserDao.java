/*
 * Stores and lists the saved logins in the login_user table of the shared DataManager store,
 * turning each row into a DBLoginUser.
 */
package com.calsabex.yorkbbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.yorkbbs.bean.DBLoginUser;

import java.util.ArrayList;
import java.util.List;

/** The saved logins, one per uid, in DataManager's table login_user. */
public class LoginUserDao {

	private static LoginUserDao instance;

	private final DataManager dataManager;

	private LoginUserDao(Context context) {
		dataManager = DataManager.getInstance(context);
	}

	public static synchronized LoginUserDao getInstance(Context context) {
		if (instance == null) {
			instance = new LoginUserDao(context);
		}
		return instance;
	}

	/** The saved logins, oldest first. */
	public List<DBLoginUser> getLoginUsers() {
		List<DBLoginUser> users = new ArrayList<DBLoginUser>();
		Cursor cursor = dataManager.getReadableDatabase().query("login_user",
				new String[] { "uid", "username", "icon", "sessionkey", "account", "pwd" }, null, null, null,
				null, "rowid");
		// Columns are read by their position in the projection above; the finally closes the
		// cursor even when a read throws.
		try {
			while (cursor.moveToNext()) {
				DBLoginUser user = new DBLoginUser();
				user.setUid(cursor.getString(0));
				user.setUsername(cursor.getString(1));
				user.setIcon(cursor.getString(2));
				user.setSessionkey(cursor.getString(3));
				user.setAccount(cursor.getString(4));
				user.setPwd(cursor.getString(5));
				users.add(user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/** Saves the login, in place of an earlier one of the same uid. */
	public void saveUser(DBLoginUser user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("username", user.getUsername());
		values.put("icon", user.getIcon());
		values.put("sessionkey", user.getSessionkey());
		values.put("account", user.getAccount());
		values.put("pwd", user.getPwd());
		// uid is the table's primary key, so a second save of a uid deletes the old row and
		// inserts a new one; that login then has the newest rowid and moves to the end of
		// getLoginUsers' list.
		dataManager.getWritableDatabase().insertWithOnConflict("login_user", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Closes the database opened by the DataManager helper, which the other store classes hold as
	 * well.
	 */
	public void close() {
		dataManager.close();
	}
}
