package com.galmeren.general.constants;

/**
 * 描述： 响应码
 */
public final class JYGStatusCode {
	/**
	 * 成功状态码
	 */
	public static final int SUCCESS = 0;
	/** 失败状态码 */
	public static final int FAILURE = 1;

	/***
	 * 支付成功
	 */
	@SuppressWarnings("unused")
	public static final int PAY_SUCCESS = 200;
	/***
	 * 支付失败
	 */
	@SuppressWarnings("unused")
	public static final int PAY_FAILURE = 404;

}
