/*
 * Integer action codes, plus the Intent extra key under which ActivityContainer.invokeAction sends
 * a code and onCreate reads it back; each code picks a page or a stored callback.
 */
package com.brivovex.sdk.union.ui;

public class ActionType {

	public static final String TYPE = "TYPE";
	
	public static final int USER_CENTER = 0x00000041;

	public static final int LOGIN = 0x00000021; 
	
	public static final int SIGN_UP = 0x00000022; 
	
	public static final int QUIT = 0x00000023;
	
	public static final int DESTROY = 0x00000024; 
	
	public static final int PAY = 0x00000025;
	public static final int BIND_PHONE = 0x00000026;
	public static final int SCREEN_SHOTS = 0x00000027;
	public static final int BULLETIN = 0x00000028;
	public static final int START_SWITCH = 0x00000029;
	public static final int BIND_TEL = 0x00000042;
	public static final int ACTIVITY_CENTER = 0x00000043;
	public static final int HOME_PAGE = 0x00000044;
	public static final int GIFT = 0x00000045;
	
	public static final int CUSTOMER_CENTER = 0x00000046;
	
	/**
	 * onCreate uses this default when the TYPE extra is missing; it matches no case, so no page is
	 * shown.
	 */
	public static final int INVALID_TYPE = 0x00000030;

	public static final int NEWGAME_CENTER = 0x00000047;

}
