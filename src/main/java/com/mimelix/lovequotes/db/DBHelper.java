package com.mimelix.lovequotes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's database; no table is defined yet */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lovequotes.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/** Opens the database, creating it if needed */
	public SQLiteDatabase open()
	{
		// Creates lovequotes.db and calls onCreate on first use; it does disk work and throws if
		// the file cannot be opened.
		return getWritableDatabase();
	}
}
