/*
 * Integer constants identify the SDK's fragments; every value is distinct, covering 16–25 and
 * 32–36.
 */
package com.brivovex.sdk.union.ui;

/**
 * Fragment的ID
 */

public interface FragmentID {
	int PROTOCOL_FRAGMENT = 20;
	
	int LOGIN_FRAGMENT = 16;
	int SIGN_UP_FRAGMENT = 17;
	int FORGET_PWD_FRAGMENT = 18;
	int QUIT_FRAGMENT = 19;

	int BIND_PHONE_FRAGMENT = 21;
	int AUTOLOGIN_FRAGMENT = 22;
	int SCREEN_SHOTS_FRAGMENT = 23;
	
	int BULLETIN_FRAGMENT  = 24;
	int START_SWI_FRAGMENT  = 25;
	
	int PERSON_FRAGMENT = 32;
	int CUSTOMER_FRAGMENT = 33;   // 客服
	int PAY_FRAGMENT = 34;
	int GIFT_FRAGMENT = 35;   // 礼包
	int NEWGAME_FRAGMENT = 36;
	

}
