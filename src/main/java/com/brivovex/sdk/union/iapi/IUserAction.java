package com.brivovex.sdk.union.iapi;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * Every result except logout and switchAccount comes back through the ICallback argument.
 */
public interface IUserAction {
	/**
	 * bind telephone
	 * @param accessToken
	 * @param phoneNumber 
	 * @param phoneCode
	 * @param callback
	 */
	public void bindTel(String accessToken, String phoneNumber, String phoneCode, ICallback callback);
	/**
	 * get quick sign up info.
	 */
	public void getQuickSignUpInfo(ICallback callback);
	/**
	 * quit sign up
	 */
	public void quitSignUp(ICallback callback);
	/**
	 * login
	 * @param userId
	 * @param passwordMd5
	 * @param callback
	 */
	public void login(String userId, String passwordMd5, ICallback callback);
	/**
	 * logout
	 */
	public void logout();
	/**
	 * switch account
	 */
	public void switchAccount();
	/**
	 * sign up
	 * @param userId
	 * @param passwordMd5
	 * @param callback
	 */
	public void signUp(String userId, String passwordMd5, ICallback callback);
	/**
	 * request sms code
	 * @param userId
	 * @param smsType
	 * @param callback
	 */
	public void requestSMSCode(String userId, String smsType, ICallback callback);
	/**
	 * reset password
	 * @param userId
	 * @param phoneCode 
	 * @param passwordMd5
	 * @param callback
	 */
	public void resetPassword(String userId, String phoneCode, String passwordMd5, ICallback callback);
	/**
	 * Checks a code against a phone number, not against the user ID that requestSMSCode and
	 * resetPassword take.
	 */
	public void validateSMSCode(String phoneNumber, String phoneCode, ICallback callback);
}
