/*
 * Single-method callback that receives one string of data.
 */
package com.brivovex.sdk.union.iapi;

public interface JsHandle {
    void handle(String data);
}
