/*
 * A HashMap of String keys to Object values that subclasses fill through initMap. toString turns
 * the entries into JSON text and getBytes turns that text into bytes. setPath stores a directory
 * and a file name, which getPath joins with the file name's lowercase MD5.
 */
package com.galmeren.jysdklib.mvp.user;

import android.text.TextUtils;

import com.galmeren.jysdklib.tools.MD5Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseData extends HashMap<String, Object> implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String fileName;

	public BaseData(String jsonObject) {
	}

	protected abstract void initMap();

	protected void setPath(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		// An empty map yields "{}"; otherwise each entry goes into a JSONObject, and an entry the
		// JSONObject rejects is only logged and left out.
		String res = "{}";
		if (!isEmpty()) {
			JSONObject json = new JSONObject();
			Set<Map.Entry<String, Object>> set = entrySet();
			Iterator<Map.Entry<String, Object>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String key = entry.getKey();
				Object value = entry.getValue();

				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			res = json.toString();
		}
		return res;
	}

	/**
	 * With toString as defined here the text is at least "{}", so the result is non-null; the
	 * bytes use the platform default charset.
	 */
	public byte[] getBytes() {
		byte[] res = null;

		String jsonString = toString();
		if (!TextUtils.isEmpty(jsonString)) {
			res = jsonString.getBytes();
		}

		return res;
	}

	/**
	 * No separator is inserted, so path must carry its own trailing one; the hash is lowercased
	 * with the default locale.
	 */
	public String getPath() {
		return path + MD5Util.getMd5(fileName).toLowerCase(Locale.getDefault());
	}
}
