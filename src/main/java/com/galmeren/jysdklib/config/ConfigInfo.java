package com.galmeren.jysdklib.config;

/**
 * 写一些要配置的东西
 *
 */

public class ConfigInfo {

	//是否禁掉子窗口 点击外部点击监听(默认不禁掉)
	public static boolean touchOUTSIDE=false;



}
