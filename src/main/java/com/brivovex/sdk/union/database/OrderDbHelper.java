/*
 * Opens yw_order.db at version 1 and creates the order_db table on first use. The table has text
 * order number, amt and money columns, plus integer status and timestamp.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用宝订单库：表 order_db
 */
public class OrderDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yw_order.db";
	private static final int DB_VERSION = 1;

	public OrderDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The if not exists guard makes the statement a no-op on a database that already has the
		// table.
		db.execSQL("create table if not exists order_db(order_sn TEXT, amt TEXT, money TEXT, status INTEGER, timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
