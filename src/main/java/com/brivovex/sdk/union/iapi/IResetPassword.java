package com.brivovex.sdk.union.iapi;

/**
 * The one step of a password reset shown here: asking for an SMS code.
 */
public interface IResetPassword {
	/**
	 * get SMS code
	 */
	public void getSMSCode();
}
