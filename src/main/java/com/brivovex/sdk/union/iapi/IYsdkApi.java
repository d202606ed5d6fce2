/*
 * Sends an int result and triggers login, logout and badge display.
 */
package com.brivovex.sdk.union.iapi;

public interface IYsdkApi {
	public void sendResult(int result);
	//弹出角标
	public void showDiffLogin();
	public void letUserLogout();
	public void letUserLogin();
}
