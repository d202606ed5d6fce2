/*
 * Single callback carrying a result code and optional JSON data.
 */
package com.norteria.jsdk.Model.IAPI;

import org.json.JSONObject;

/**
 * 回调接口
 */
public interface IJcallBack {

    void onFinished(int retcode, JSONObject data);
}
