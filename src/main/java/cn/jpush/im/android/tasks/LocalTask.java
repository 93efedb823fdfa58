/*
 * Persists background tasks as rows of the task table, each a type name and a params string keyed
 * by _id, and turns rows back into LocalTask objects. Each static method takes the database from
 * the helper's a() call and ends with b() on the same helper, keeping the two calls paired per
 * operation. queryAll reads in ascending _id order and deleteFirst removes the smallest _id, so
 * together they use the table as a queue. isExist and update look rows up by type.
 */
package cn.jpush.im.android.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.b;
import cn.jpush.im.android.common.BackgroundTasks;
import cn.jpush.im.android.common.f;

import java.util.ArrayList;
import java.util.List;

public class LocalTask {
	private static final String TASK_TYPE = "task_type";
	private static final String PARAMS = "params";
	private static final String ID = "_id";

	private int id;
	private BackgroundTasks taskType;
	private String params;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BackgroundTasks getTaskType() {
		return taskType;
	}

	public void setTaskType(BackgroundTasks taskType) {
		this.taskType = taskType;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Columns are found by name, so the row must contain _id, task_type and params. valueOf throws
	 * if the stored type text matches no BackgroundTasks constant.
	 */
	private static LocalTask cursorToLocalTask(Cursor cursor) {
		LocalTask user = null;
		if (cursor == null) {
			return null;
		} else {
			user = new LocalTask();
			user.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			user.setTaskType(BackgroundTasks.valueOf(cursor.getString(cursor.getColumnIndex(TASK_TYPE))));
			user.setParams(cursor.getString(cursor.getColumnIndex(PARAMS)));
		}
		return user;
	}

	/**
	 * Only the type and params are written. The result is the new row id, or -1 when the insert
	 * fails, and it is not stored back into task.
	 */
	public static long insert(LocalTask task) {
		SQLiteDatabase db = cn.jpush.im.android.helpers.a.a(b.a_3).a();
		ContentValues contentValues = new ContentValues();
		contentValues.put(TASK_TYPE, task.getTaskType().toString());
		contentValues.put(PARAMS, task.getParams());
		long userId = db.insert("jpush_task", null, contentValues);
		cn.jpush.im.android.helpers.a.a(b.a_3).b();
		return userId;
	}

	public static List<LocalTask> queryAll() {
		SQLiteDatabase db = cn.jpush.im.android.helpers.a.a(b.a_3).a();
		
		Cursor cursor = db.query("jpush_task", null, null, null,
				null, null, "_id asc");
		
		List<LocalTask> results = new ArrayList<LocalTask>();
		
		// A null cursor and zero rows both give an empty list, and each branch closes a non-null
		// cursor.
		if (null != cursor && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					results.add(cursorToLocalTask(cursor));
				}
			} finally {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		cn.jpush.im.android.helpers.a.a(b.a_3).b();
		return results;
	}
	
	public static boolean isExist(BackgroundTasks task) {
		
		String taskType = task.toString();
		SQLiteDatabase db = cn.jpush.im.android.helpers.a.a(b.a_3).a();
		
		Cursor cursor = db.query("jpush_task", null, "task_type = ?", 
				new String[] { taskType }, null, null, "_id asc");
		
		boolean hasItem = false;
		
		if(null != cursor && cursor.getCount() > 0) {
			hasItem = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		cn.jpush.im.android.helpers.a.a(b.a_3).b();
		
		return hasItem;
	}

	public static boolean update(LocalTask task) {
		String taskType = task.getTaskType().toString();
		SQLiteDatabase db = cn.jpush.im.android.helpers.a.a(b.a_3).a();
		ContentValues v = new ContentValues();
		v.put(PARAMS, task.getParams());
		// Matches by type, so every row of that type receives the new params. The row count is
		// never negative, so a type with no rows still returns true.
		int rt = db.update("jpush_task", v, 
				"task_type = ?", 
				new String[] { taskType });
		cn.jpush.im.android.helpers.a.a(b.a_3).b();
		return rt >=0 ? true : false;
	}
	
	public static boolean deleteFirst() {
		SQLiteDatabase db = cn.jpush.im.android.helpers.a.a(b.a_3).a();
		boolean rt = true;
		try {
			// The subquery picks the row with the smallest _id, the head of the order that
			// queryAll returns. false comes only from an SQLException.
			db.execSQL("delete from jpush_task where _id in (select _id from jpush_task order by _id limit 1)");
		} catch (SQLException e) {
			e.printStackTrace();
			rt = false;
		} finally {
			cn.jpush.im.android.helpers.a.a(b.a_3).b();
		}
		return rt;
	}
	
	public static List<f> LocalTaskToTaskItem(List<LocalTask> list) {
		List<f> ret = new ArrayList<f>();
		for (LocalTask item : list) {
			BackgroundTasks taskType = item.getTaskType();
			String params = item.getParams();
			f its = new f();
			// No task type is converted, so the result stays empty.
			switch (taskType) {
			default:
				break;
			}
		}
		return ret;
	}
	
}
