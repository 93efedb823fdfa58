/*
 * Keeps the posts saved as favourites on the device in the categoryfavor table of the shared
 * DataManager store, one row per item id, and reads them back newest first.
 */
package com.calsabex.yorkbbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsabex.yorkbbs.bean.CategoryFavor;

import java.util.ArrayList;

/** The local favourites: the posts whose posters were called (table "categoryfavor"). */
public class FavorDatabase {

	private static FavorDatabase instance;

	private final DataManager dataManager;

	private FavorDatabase(Context context) {
		dataManager = DataManager.getInstance(context);
	}

	public static synchronized FavorDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new FavorDatabase(context.getApplicationContext());
		}
		return instance;
	}

	/** Keeps the post, replacing an earlier record of it. */
	public void saveFavor(CategoryFavor favor) {
		ContentValues values = new ContentValues();
		values.put("itemid", favor.getItemid());
		values.put("type", favor.getType());
		values.put("addtime", favor.getAddtime());
		values.put("tel", favor.getTel());
		values.put("title", favor.getTitle());
		values.put("cid", favor.getCid());
		values.put("categoryname", favor.getCategoryname());
		SQLiteDatabase db = dataManager.getWritableDatabase();
		// Deleting the earlier row first keeps one row per item id, and the new row gets a higher
		// rowid than the rest, so getFavors' rowid order puts it on top: keeping posts 5, 7 and
		// then 5 again lists 5 before 7.
		db.delete("categoryfavor", "itemid = ?", new String[] { String.valueOf(favor.getItemid()) });
		db.insert("categoryfavor", null, values);
	}

	/** The kept posts, the last kept first. */
	public ArrayList<CategoryFavor> getFavors() {
		ArrayList<CategoryFavor> favors = new ArrayList<CategoryFavor>();
		// Columns are read by position, so the select list and the setters below must stay in the
		// same order.
		Cursor cursor = dataManager.getReadableDatabase().rawQuery(
				"SELECT itemid, type, addtime, tel, title, cid, categoryname FROM categoryfavor"
						+ " ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			CategoryFavor favor = new CategoryFavor();
			favor.setItemid(cursor.getInt(0));
			favor.setType(cursor.getString(1));
			favor.setAddtime(cursor.getInt(2));
			favor.setTel(cursor.getString(3));
			favor.setTitle(cursor.getString(4));
			favor.setCid(cursor.getInt(5));
			favor.setCategoryname(cursor.getString(6));
			favors.add(favor);
		}
		cursor.close();
		return favors;
	}
}
