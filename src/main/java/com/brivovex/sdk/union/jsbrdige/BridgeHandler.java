/*
 * Handles incoming string data and replies through the given callback function.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
