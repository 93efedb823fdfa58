/*
 * Keeps the app's single SQLite store, shared as one helper through getInstance by the other store
 * classes of this package, each of which reads and writes its own tables here. onCreate makes
 * every table when the file is first made. The forum table holds the sections' forums and is
 * replaced as a whole by saveSectionForums. The user_forum table holds each uid's tabs, ordered by
 * their sort column. Forum rows become NewForumItem objects only in getForum and readForums, which
 * read the columns by name.
 */
package com.calsabex.yorkbbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsabex.yorkbbs.bean.NewForumItem;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite store of forums. */
public class DataManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "yorkbbs.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the file is first made; raising this number makes
	 * it run onUpgrade on existing stores instead, so a table added to onCreate reaches those
	 * stores only through onUpgrade.
	 */
	private static final int DB_VERSION = 1;

	private static DataManager instance;

	private DataManager(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that threads calling at once get one helper and the database it opens; the
	 * constructor reduces the context to the application's, so passing an activity does not keep
	 * that activity alive.
	 */
	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE forum (fid TEXT, fname TEXT, name TEXT, urlname TEXT,"
				+ " isfav INTEGER, gruopname TEXT, section INTEGER)");
		// Only login_user has a key: uid is its primary key, which LoginUserDao's
		// replace-on-conflict insert relies on; the other tables allow duplicate rows, and some
		// callers delete before inserting to keep one row per entry.
		db.execSQL("CREATE TABLE login_user (uid TEXT PRIMARY KEY, username TEXT, icon TEXT,"
				+ " sessionkey TEXT, account TEXT, pwd TEXT)");
		db.execSQL("CREATE TABLE category (cid TEXT, name TEXT, parentid TEXT, type TEXT, itemshowcount TEXT)");
		db.execSQL("CREATE TABLE categoryfavor (itemid INTEGER, type TEXT, addtime INTEGER,"
				+ " tel TEXT, title TEXT, cid INTEGER, categoryname TEXT)");
		db.execSQL("CREATE TABLE second_category (cid TEXT, name TEXT, parentid TEXT)");
		db.execSQL("CREATE TABLE search_history (keyword TEXT, time TEXT)");
		db.execSQL("CREATE TABLE user_forum (uid TEXT, fid TEXT, fname TEXT, name TEXT, urlname TEXT,"
				+ " isfav INTEGER, gruopname TEXT, section INTEGER, sort INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Removes every stored forum. */
	public void deleteAll() {
		getWritableDatabase().delete("forum", null, null);
	}

	/** Stores the forums in their order. */
	public void insertAll(List<NewForumItem> forums) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction for the whole list: if an insert throws, endTransaction runs without
		// setTransactionSuccessful and none of the rows are kept.
		db.beginTransaction();
		try {
			for (NewForumItem forum : forums) {
				ContentValues values = new ContentValues();
				values.put("fid", forum.getFid());
				values.put("fname", forum.getFname());
				values.put("name", forum.getName());
				values.put("urlname", forum.getUrlname());
				values.put("isfav", forum.getIsfav());
				values.put("gruopname", forum.getGruopName());
				values.put("section", forum.getSection());
				db.insert("forum", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Forgets the user's saved login. */
	public void deleteUser(String uid) {
		getWritableDatabase().delete("login_user", "uid = ?", new String[] { uid });
	}

	/** The stored forum of the fid, or null. */
	public NewForumItem getForum(String fid) {
		// The forum table has no key, so several rows may share a fid; the limit "1" takes one of
		// them.
		Cursor cursor = getReadableDatabase().query("forum", null, "fid = ?", new String[] { fid }, null, null, null, "1");
		NewForumItem forum = null;
		if (cursor.moveToFirst()) {
			forum = new NewForumItem();
			forum.setFid(cursor.getString(cursor.getColumnIndexOrThrow("fid")));
			forum.setFname(cursor.getString(cursor.getColumnIndexOrThrow("fname")));
			forum.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			forum.setUrlname(cursor.getString(cursor.getColumnIndexOrThrow("urlname")));
			forum.setIsfav(cursor.getInt(cursor.getColumnIndexOrThrow("isfav")));
			forum.setGruopName(cursor.getString(cursor.getColumnIndexOrThrow("gruopname")));
			forum.setSection(cursor.getInt(cursor.getColumnIndexOrThrow("section")));
		}
		cursor.close();
		return forum;
	}

	/** The forums a user keeps as tabs (uid "-1": when logged out), in their order; the default forum alone when none are kept. */
	public List<NewForumItem> getForums(String uid) {
		List<NewForumItem> forums = getFavoriteForums(uid);
		// readForums returns its own ArrayList, so adding to it here is allowed.
		if (forums.isEmpty()) {
			forums.add(new NewForumItem().getDefaultForum());
		}
		return forums;
	}

	/** The forums a user keeps, as a list that may be empty. */
	public List<NewForumItem> getFavoriteForums(String uid) {
		return readForums(getReadableDatabase().query("user_forum", null, "uid = ?", new String[] { uid }, null, null,
				"sort"));
	}

	public void clearForums(String uid) {
		getWritableDatabase().delete("user_forum", "uid = ?", new String[] { uid });
	}

	/** Adds the forums to the user's in their order; an entry without a fid (the home page) is not a forum and is left out. */
	public void saveForums(List<NewForumItem> forums, String uid) {
		SQLiteDatabase db = getWritableDatabase();
		// The sort value is the position in the given list, counted before skipped entries: for
		// [home, A, B], A gets 1 and B gets 2, so gaps can appear but the order by sort still
		// holds. Rows already stored for the uid stay, so replacing a user's tabs takes
		// clearForums first.
		for (int i = 0; i < forums.size(); i++) {
			NewForumItem forum = forums.get(i);
			if (forum.getFid() == null || forum.getFid().length() == 0) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("fid", forum.getFid());
			values.put("fname", forum.getFname());
			values.put("name", forum.getName());
			values.put("urlname", forum.getUrlname());
			values.put("isfav", forum.getIsfav());
			values.put("gruopname", forum.getGruopName());
			values.put("section", forum.getSection());
			values.put("sort", i);
			db.insert("user_forum", null, values);
		}
	}

	/** Every forum of the sections, in the order of the sections. */
	public List<NewForumItem> getSectionForums() {
		return readForums(getReadableDatabase().query("forum", null, null, null, null, null, null));
	}

	public void saveSectionForums(List<NewForumItem> forums) {
		// Clearing first makes the list replace, not add to, the stored forums.
		deleteAll();
		insertAll(forums);
	}

	/**
	 * Reads every row the cursor has left and then closes it, so the cursor passed in belongs to
	 * this method; columns are looked up by name, and a missing one throws.
	 */
	private static List<NewForumItem> readForums(Cursor cursor) {
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		while (cursor.moveToNext()) {
			NewForumItem forum = new NewForumItem();
			forum.setFid(cursor.getString(cursor.getColumnIndexOrThrow("fid")));
			forum.setFname(cursor.getString(cursor.getColumnIndexOrThrow("fname")));
			forum.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			forum.setUrlname(cursor.getString(cursor.getColumnIndexOrThrow("urlname")));
			forum.setIsfav(cursor.getInt(cursor.getColumnIndexOrThrow("isfav")));
			forum.setGruopName(cursor.getString(cursor.getColumnIndexOrThrow("gruopname")));
			forum.setSection(cursor.getInt(cursor.getColumnIndexOrThrow("section")));
			forums.add(forum);
		}
		cursor.close();
		return forums;
	}
}
