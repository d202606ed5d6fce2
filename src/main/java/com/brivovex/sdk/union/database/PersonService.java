/*
 * Saves, deletes, updates and reads account rows through raw SQL on a database opened by
 * DBOpenHelper. The write methods target the user table. checkUserInfo reads any table with the
 * same columns and turns each row into a map of its column strings plus a formatted time.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivovex.sdk.union.util.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonService {
	private DBOpenHelper dbOpenHelper;

	public PersonService(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/** 保存用户信息 */
	public void save(String name, String pass, int status, long time, String normalPass) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// Every row is inserted with id '0', so rows are told apart by name or rowid. A null or
		// empty pass is stored as "", while String.valueOf turns a null name or normalPass into
		// "null".
		database.execSQL("insert into user(id, name, pass, status , time , normalPass) values('0',?,?,?,?,?)",
				new Object[] { String.valueOf(name),
						(TextUtils.isEmpty(pass) ? "" : pass),
						String.valueOf(status),
						String.valueOf(time), String.valueOf(normalPass) });
	}

	/** 删除用户信息 */
	public void delete(String name) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		database.execSQL("delete from user where name = ?", new Object[] { String.valueOf(name) });
	}

	/** 更新用户信息 */
	public void update(String update_key, String update_value, String target_key, String target_value) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// Only the two values are bound; both keys are placed directly in the SQL text, so they
		// must be column names of user.
		database.execSQL("update user set " + update_key + "=? where " + target_key + "=?",
				new Object[] { String.valueOf(update_value), String.valueOf(target_value) });
	}
	
	/** 查询用户信息，未指定查询字段时按最近修改倒序返回全部用户 */
	public List<Map<String, Object>> checkUserInfo(String table_name, String name_key, String name_value) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 根据rowid desc, 获取最新的修改， 使用update不会影响原来的id
		Cursor cursor = database.rawQuery("select * from " + table_name + " ORDER by rowid desc", null);
		// When name_key is given, the ordered cursor is closed and replaced by a filtered query
		// with no ORDER BY, so matching rows come back in the database's default order.
		if (!TextUtils.isEmpty(name_key)) {
			cursor.close();
			cursor = database.rawQuery("select * from " + table_name + " WHERE " + name_key + " = ?",
					new String[] { String.valueOf(name_value) });
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String pass = cursor.getString(cursor.getColumnIndex("pass"));
			String normalPass = cursor.getString(cursor.getColumnIndex("normalPass"));
			String status = cursor.getString(cursor.getColumnIndex("status"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			
			map.put("id", id);
			map.put("name", name);
			map.put("pass", pass);
			map.put("status", status);
			map.put("time", time);
			map.put("normalPass", normalPass);
			// Long.valueOf needs time to be a numeric string; save writes String.valueOf of a
			// long, which meets this.
			map.put("time_2", Time.formatTime( Long.valueOf(time)));
			
			list.add(map);
		}
		cursor.close();
		
		return list;
	}
}
