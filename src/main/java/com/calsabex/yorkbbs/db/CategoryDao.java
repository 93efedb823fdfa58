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
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories of classified posts, kept in the app's database (table "category"). The table is
 * filled from the list shipped with the app (res/raw/categories.json) when it is first used.
 */
public class CategoryDao {

	private static CategoryDao instance;

	private final DataManager dataManager;

	private CategoryDao(Context context) {
		dataManager = DataManager.getInstance(context);
		SQLiteDatabase db = dataManager.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM category", null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();
		if (empty) {
			Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.categories));
			ParentCategory[] categories;
			try {
				categories = new Gson().fromJson(reader, ParentCategory[].class);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					// the categories are already read
				}
			}
			db.beginTransaction();
			try {
				for (ParentCategory category : categories) {
					ContentValues values = new ContentValues();
					values.put("cid", category.getCid());
					values.put("name", category.getName());
					values.put("parentid", category.getParentId());
					values.put("type", category.getType());
					values.put("itemshowcount", category.getItemshowcount());
					db.insert("category", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static synchronized CategoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryDao(context.getApplicationContext());
		}
		return instance;
	}

	/** The category with the cid, or null when there is none. */
	public ParentCategory getCategory(String cid) {
		List<ParentCategory> found = query("cid = ?", cid);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The categories under the parent, in their stored order. */
	public List<ParentCategory> getSubCategories(String parentId) {
		return query("parentid = ?", parentId);
	}

	/** Every category below the top level, in their stored order. */
	public List<ParentCategory> getAllCategories() {
		return query("parentid <> ?", "0");
	}

	/** The database stays open for the other users of the app's store. */
	public void close() {
	}

	private List<ParentCategory> query(String where, String arg) {
		List<ParentCategory> categories = new ArrayList<ParentCategory>();
		Cursor cursor = dataManager.getReadableDatabase().query("category",
				new String[] { "cid", "name", "parentid", "type", "itemshowcount" }, where,
				new String[] { arg }, null, null, "rowid");
		while (cursor.moveToNext()) {
			ParentCategory category = new ParentCategory();
			category.setCid(cursor.getString(0));
			category.setName(cursor.getString(1));
			category.setParentId(cursor.getString(2));
			category.setType(cursor.getString(3));
			category.setItemshowcount(cursor.getString(4));
			categories.add(category);
		}
		cursor.close();
		return categories;
	}

	/** Keeps the number of posts the server counts in the category. */
	public void setItemshowcount(String cid, String count) {
		ContentValues values = new ContentValues();
		values.put("itemshowcount", count);
		dataManager.getWritableDatabase().update("category", values, "cid = ?", new String[] { cid });
	}

	/** Puts the categories in place of the stored ones under the parent, or of every stored one when it is null. */
	public void saveCategories(String parentId, List<ParentCategory> categories) {
		SQLiteDatabase db = dataManager.getWritableDatabase();
		db.beginTransaction();
		try {
			if (parentId == null) {
				db.delete("category", null, null);
			} else {
				db.delete("category", "parentid = ?", new String[] { parentId });
			}
			for (ParentCategory category : categories) {
				ContentValues values = new ContentValues();
				values.put("cid", category.getCid());
				values.put("name", category.getName());
				values.put("parentid", category.getParentId());
				values.put("type", category.getType());
				values.put("itemshowcount", category.getItemshowcount());
				db.insert("category", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
