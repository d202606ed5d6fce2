/*
 * Keeps a local list of orders in the order_db table and opens and closes the database on every
 * call. save adds an order with status 0 and the current time. get returns the status-0 orders
 * from the last seven days, highest money first, and delete and clear remove rows.
 */
package com.brivovex.sdk.union.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YsdkOrderService {
	private OrderDbHelper helper;

	public YsdkOrderService(Context context) {
		helper = new OrderDbHelper(context);
	}

	/**
	 * 保存数据
	 */
	public void save(String orderSn, String amt, String money) {
		ContentValues insertValues = new ContentValues();
		insertValues.put("order_sn", orderSn);
		insertValues.put("amt", amt);
		insertValues.put("money", money);
		insertValues.put("status", 0);
		insertValues.put("timestamp", System.currentTimeMillis());

		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("order_db", null, insertValues);
		db.close();
	}

	/**
	 * 删除数据
	 */
	public void delete(String orderSn) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("order_db", "order_sn=?", new String[] { orderSn });
		db.close();
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM order_db");
		db.close();
	}

	/**
	 * 获取最近7天内 status 为 0 的订单
	 */
	public ArrayList<Map<String, String>> get() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the product does not overflow
		// before it is subtracted from the current time.
		long latestTimestamp = System.currentTimeMillis() - 7 * 24 * 60 * 60
				* 1000;
		Cursor c = db.query("order_db", new String[] { "order_sn", "amt",
				"money" }, "status=? and timestamp>?",
				new String[] { "0", String.valueOf(latestTimestamp) }, null,
				null, "money desc");
		ArrayList<Map<String, String>> result = cursor2list(c);
		db.close();
		return result;
	}

	private ArrayList<Map<String, String>> cursor2list(Cursor c) {
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			// Indexes 0 to 2 follow the projection order used in get: order_sn, amt, money.
			map.put("order_sn", c.getString(0));
			map.put("amt", c.getString(1));
			map.put("money", c.getString(2));
			result.add(map);
		}
		c.close();
		return result;
	}

}
