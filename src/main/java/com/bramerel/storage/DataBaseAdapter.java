/*
 * Keeps per-city station data in one SQLite table of bike.db; callers open it, then query, delete
 * or insert rows by uuid, then close it.
 */
package com.bramerel.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存表：每个城市一行，uuid 为城市，data 为服务器返回的停放点数据
 */
public class DataBaseAdapter {

	private static final String TABLE = "cache";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db = null;

	public DataBaseAdapter(Context context) {
		helper = new SQLiteOpenHelper(context, "bike.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (uuid TEXT PRIMARY KEY, data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	/**
	 * Must be called before fetchData, deleData or insert, which all use db and fail while it is
	 * null.
	 */
	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public Cursor fetchData(String uuid) {
		return db.query(TABLE, new String[] { "data" }, "uuid = ?",
				new String[] { uuid }, null, null, null);
	}

	public int deleData(String uuid) {
		return db.delete(TABLE, "uuid = ?", new String[] { uuid });
	}

	/**
	 * An existing uuid breaks the primary key, so SQLiteDatabase.insert returns -1 and keeps the
	 * old row; delete the city's row first to replace it.
	 */
	public long insert(ContentValues values) {
		return db.insert(TABLE, null, values);
	}
}
