/*
 * Wraps the shared library's MD5 helper for callers in this SDK.
 */
package com.brivovex.sdk.union.common;

import com.norteria.sdkpubliclib.utils.Cryptography;

public class Security {
	/** 小写十六进制 md5 */
	public static String generateMD5String(String input) {
		return Cryptography.md5(input);
	}
}
