package com.calsabex.yorkbbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The keys searched before, kept in the app's database (table "search_history"), the latest first. */
public class SearchHistoryDb {

	private static SearchHistoryDb instance;

	private final DataManager dataManager;

	private SearchHistoryDb(Context context) {
		dataManager = DataManager.getInstance(context);
	}

	public static synchronized SearchHistoryDb getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistoryDb(context.getApplicationContext());
		}
		return instance;
	}

	/** The stored keys, the latest first. */
	public List<String> getHistory() {
		List<String> keys = new ArrayList<String>();
		Cursor cursor = dataManager.getReadableDatabase().query("search_history", new String[] { "keyword" },
				null, null, null, null, "rowid DESC");
		while (cursor.moveToNext()) {
			keys.add(cursor.getString(0));
		}
		cursor.close();
		return keys;
	}

	/** Keeps the key with its time; a key searched again moves to the top. */
	public void insertHistory(String keyword, String time) {
		SQLiteDatabase db = dataManager.getWritableDatabase();
		db.delete("search_history", "keyword = ?", new String[] { keyword });
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("time", time);
		db.insert("search_history", null, values);
	}

	/** Forgets every key; 1 when done. */
	public int clearHistory() {
		dataManager.getWritableDatabase().delete("search_history", null, null);
		return 1;
	}

	/** The database stays open for the other users of the app's store. */
	public void close() {
	}
}
