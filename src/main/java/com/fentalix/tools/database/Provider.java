/*
 * Content provider over a single SQLite table of name and lock_status rows. DatabaseHelper creates
 * that table the first time the database opens. Query, insert and update work directly on the
 * table, and every one of them ignores the URI path. Delete always throws, and getType reports the
 * same directory type for any URI.
 */
package com.fentalix.tools.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 保存launcher锁状态的数据库，供屏保伴侣应用共用
 */
public class Provider extends ContentProvider {

	public static final String AUTHORITY = "com.fentalix.screen.common";
	private static final String DATABASE_NAME = "launcher.db";
	/**
	 * onUpgrade is empty, so raising this number leaves the tables of existing databases
	 * unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final class PersonColumns implements BaseColumns {
		public static final String TABLE_NAME = "launcher";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String NAME = "name";
		public static final String LOCK_STATUS = "lock_status";
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _ID autoincrements, and both data columns are TEXT, so lock_status is stored as a
			// string.
			db.execSQL("CREATE TABLE " + PersonColumns.TABLE_NAME + " (" + PersonColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + PersonColumns.NAME + " TEXT, "
					+ PersonColumns.LOCK_STATUS + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened lazily by the first getReadable or
		// getWritable call.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, arguments and sort order are passed through unchanged, and the uri is not
		// matched.
		return mHelper.getReadableDatabase().query(PersonColumns.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(PersonColumns.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which gives a URI ending in -1.
		return ContentUris.withAppendedId(PersonColumns.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a null selection updates every row.
		return mHelper.getWritableDatabase().update(PersonColumns.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Returns the same type for every uri.
		return "vnd.android.cursor.dir/" + PersonColumns.TABLE_NAME;
	}
}
