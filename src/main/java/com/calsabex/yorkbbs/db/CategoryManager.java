package com.calsabex.yorkbbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The second-hand categories (parent "999"), kept in the app's database (table "second_category").
 * The table starts from the list shipped with the app (res/raw/second_categories.json) and is
 * replaced by the server's list when that is loaded.
 */
public class CategoryManager {

	private static CategoryManager instance;

	private final DataManager dataManager;

	private CategoryManager(Context context) {
		dataManager = DataManager.getInstance(context);
		if (getCategories().isEmpty()) {
			InputStreamReader reader = new InputStreamReader(
					context.getResources().openRawResource(R.raw.second_categories));
			try {
				saveCategories(Arrays.asList(new Gson().fromJson(reader, ParentCategory[].class)));
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					// the list has already been read
				}
			}
		}
	}

	public static synchronized CategoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Every second-hand category, in their stored order. */
	public List<ParentCategory> getCategories() {
		return query(null, null);
	}

	/** The category with the cid, or null when there is none. */
	public ParentCategory getCategory(String cid) {
		List<ParentCategory> found = query("cid = ?", new String[] { cid });
		return found.isEmpty() ? null : found.get(0);
	}

	/** Puts the categories in place of the stored ones. */
	public void saveCategories(List<ParentCategory> categories) {
		SQLiteDatabase db = dataManager.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("second_category", null, null);
			for (ParentCategory category : categories) {
				ContentValues values = new ContentValues();
				values.put("cid", category.getCid());
				values.put("name", category.getName());
				values.put("parentid", category.getParentId());
				db.insert("second_category", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private List<ParentCategory> query(String where, String[] args) {
		List<ParentCategory> categories = new ArrayList<ParentCategory>();
		Cursor cursor = dataManager.getReadableDatabase().query("second_category",
				new String[] { "cid", "name", "parentid" }, where, args, null, null, "rowid");
		while (cursor.moveToNext()) {
			ParentCategory category = new ParentCategory();
			category.setCid(cursor.getString(0));
			category.setName(cursor.getString(1));
			category.setParentId(cursor.getString(2));
			categories.add(category);
		}
		cursor.close();
		return categories;
	}
}
