/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 upper-case hex characters.
 */
package com.galmeren.jysdklib.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 工具：结果为大写十六进制
 */
public class MD5Util {

    public static String encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so each byte gives
                // exactly two digits: -1 gives "FF" and 10 gives "0A".
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMd5(String s) {
        return encode(s);
    }
}
