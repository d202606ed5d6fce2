/*
 * Decrypts Base64 text with single DES in ECB mode and PKCS5 padding, and returns the plain text
 * decoded as UTF-8.
 */
package com.brivovex.sdk.union.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB，PKCS5 填充），密文为 Base64
 */
public class DES {
    /**
     * @param base64Cipher Base64 编码的密文
     * @param key          8 位密钥
     */
    public static String decode(String base64Cipher, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws if there are
        // fewer. A wrong key or bad padding also throws to the caller.
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return new String(cipher.doFinal(Base64.decode(base64Cipher, Base64.DEFAULT)), "UTF-8");
    }
}
