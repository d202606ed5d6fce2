/*
 * Contract for sending string data to the page, with an optional reply callback.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface WebViewJavascriptBridge {
	
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
	
}
