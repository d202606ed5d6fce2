/*
 * Opens the local SQLite file yw_user.db at version 1. On first creation it makes a user table
 * whose six columns are all TEXT.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号库：表 user
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yw_user.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if not exists guard makes the statement a no-op when the table is already there.
		db.execSQL("create table if not exists user(id TEXT, name TEXT, pass TEXT, status TEXT, time TEXT, normalPass TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
