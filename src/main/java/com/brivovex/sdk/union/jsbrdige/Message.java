/*
 * Models one bridge message with five optional string fields and converts it to and from JSON.
 * toJson writes a single object for the page, and toArrayList reads the page's queue array back
 * into a list. BridgeWebView treats a message with a responseId as a reply, and any other message
 * as a handler call that may ask for a reply through callbackId.
 */
package com.brivovex.sdk.union.jsbrdige;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥上传递的一条消息（Java 与页面 JS 之间，JSON 形式）
 */
public class Message {
	private static final String CALLBACK_ID = "callbackId";
	private static final String RESPONSE_ID = "responseId";
	private static final String RESPONSE_DATA = "responseData";
	private static final String DATA = "data";
	private static final String HANDLER_NAME = "handlerName";

	private String callbackId;
	private String responseId;
	private String responseData;
	private String data;
	private String handlerName;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so unset fields are simply absent
			// from the JSON. A JSONException leaves the object as built so far.
			obj.put(CALLBACK_ID, callbackId);
			obj.put(RESPONSE_ID, responseId);
			obj.put(RESPONSE_DATA, responseData);
			obj.put(DATA, data);
			obj.put(HANDLER_NAME, handlerName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/** 页面 _fetchQueue 交回的消息队列（JSON 数组） */
	public static List<Message> toArrayList(String json) {
		List<Message> list = new ArrayList<Message>();
		try {
			// Malformed JSON, or an entry that is not an object, stops parsing. Messages read
			// before the error are still returned, so a bad queue yields a partial or empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Message m = new Message();
				m.setCallbackId(text(obj, CALLBACK_ID));
				m.setResponseId(text(obj, RESPONSE_ID));
				m.setResponseData(text(obj, RESPONSE_DATA));
				m.setData(text(obj, DATA));
				m.setHandlerName(text(obj, HANDLER_NAME));
				list.add(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 字段缺失时为 null；对象、数组按 JSON 文本交出 */
	private static String text(JSONObject obj, String key) {
		// isNull is true for both a missing key and a JSON null. A number 5 becomes "5", and a
		// nested object becomes its JSON text.
		return obj.isNull(key) ? null : String.valueOf(obj.opt(key));
	}
}
