/*
 * Callback interface that delivers an integer code and a JSONObject result in one call.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code,JSONObject result);
}
