/*
 * Receives one string and serves as the reply path for BridgeHandler.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface CallBackFunction {
    void onCallBack(String data);
}
