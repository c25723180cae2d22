/*
 * Opens a SQLite database with the name and version the caller passes. On first creation it builds
 * the search_records table of auto-numbered rows, each holding a search string of up to 200
 * characters.
 */
package com.cydevia.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	public RecordSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist; later opens with a higher version
		// go to onUpgrade instead.
		db.execSQL("create table search_records(id integer primary key autoincrement,search_str varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	private void insertDataBase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", "习大大");
		// insert
		db.insert("records", null, values);
	}
	
	private void deleteDataBase(SQLiteDatabase db) {
		db.delete("records", "name = ? and id = ?", new String[] { "哈哈", "3" });
	}
	
	private void upDateDataBase(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", "习大大");
		db.update("records", values, "name = ? and id = ?",
				new String[] { "哈哈", "3" });
	}
	
	private void queryDataBase(SQLiteDatabase db) {
		Cursor cursor = db.query("records", new String[] { "name", "selery" },
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
		}
	}
	
}
