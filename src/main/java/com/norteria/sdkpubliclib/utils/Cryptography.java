/*
 * Static MD5 and SHA-256 helpers that hash the UTF-8 bytes of a string with MessageDigest and
 * return lowercase hex. They use a shared Hash instance, and digest failures are logged and turned
 * into null rather than thrown.
 */
package com.norteria.sdkpubliclib.utils;

import com.norteria.sdkpubliclib.isdk.IHash;
import com.norteria.sdkpubliclib.isdk.IRSA;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class Cryptography {
    /**
     * Created once and shared by every static call. Each md5 or sha256 call gets its own
     * MessageDigest, so no digest state carries over between calls.
     */
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();

    public static String md5(String input) {
        return hash.md5(input);
    }

    public static String sha256(String input) {
        return hash.sha256(input);
    }

    //公钥加密
    private static class Crypt implements IRSA{

        @Override
        public byte[] encrypt(String content, PublicKey key) {
            // Encrypts with the platform default RSA transformation. content.getBytes() uses the
            // platform default charset, and any failure is logged and returns null.
            byte[] cipherData = null;
            try {
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                cipherData = cipher.doFinal(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cipherData;
        }

        @Override
        public byte[] sign(String content, PrivateKey key) {
            return new byte[0];
        }

        @Override
        public PublicKey loadPublicKey(String publicKeyStr) {
            return null;
        }
    }

    //hash 加密算法
    private static class Hash implements IHash {
        @Override
        public String md5(String input){
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(input.getBytes("UTF-8"));
                return bytesToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String sha256(String input){
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                md.update(input.getBytes("UTF-8"));
                return bytesToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        //字节码转字符串
        private static final char[] hexArray = "0123456789abcdef".toCharArray();

        /**
         * Writes two characters per byte, high nibble first. Masking with 0xFF turns negative
         * bytes into 0–255: for example, byte -85 becomes 171, where 171 >>> 4 = 10 gives 'a' and
         * 171 & 0x0F = 11 gives 'b', so the result is "ab".
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }
    }
}
