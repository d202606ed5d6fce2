/*
 * Hashes strings to lowercase hex with MD5 or SHA-256 through static wrappers over a private Hash
 * instance, and holds a private Crypt helper for RSA encryption. Only md5 and sha256 are public,
 * so every caller reaches the hashing path and none reaches Crypt directly.
 */
package com.norteria.jsdk.Model;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class Cryptography {

    private static Crypt crypt = new Crypt();

    private static class Crypt {
        /**
         * Encrypts content's bytes in the platform default charset with the provider's default RSA
         * transformation; any failure prints the trace and yields null.
         */
        public byte[] encrypt(String content, PublicKey publicKey) {
            byte[] encrypted;
            try {
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                encrypted = cipher.doFinal(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                encrypted = null;
            }
            return encrypted;
        }

        public byte[] sign(String content, PrivateKey privateKey) {
            return new byte[]{};
        }

        public PublicKey loadPublicKey(String key) {
            return null;
        }
    }

    private static class Hash {
        /**
         * Hex digits in ascending order, indexed by a 4-bit nibble value.
         */
        private static final char[] hexArray = "0123456789abcdef".toCharArray();

        /**
         * Hashes the UTF-8 bytes of s, returning null only if MD5 or UTF-8 is unavailable; the
         * result is 32 hex characters.
         */
        public String md5(String s) {
            try {
// Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");
                digest.reset();
                digest.update(s.getBytes("UTF-8"));
                byte[] messageDigest = digest.digest();

// Create Hex String
                return bytesToHex(messageDigest);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each byte becomes two characters, high nibble first: 0xAB masks to 171, so 171 >>> 4 =
         * 10 gives 'a' and 171 & 0x0F = 11 gives 'b'. The & 0xFF stops negative bytes from
         * sign-extending into a larger index.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

        /**
         * Same steps as md5 but with SHA-256, producing 64 hex characters.
         */
        public String sha256(String s) {
            try {
// Create SHA-256 Hash
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("SHA-256");
                digest.reset();
                digest.update(s.getBytes("UTF-8"));
                byte[] messageDigest = digest.digest();

// Create Hex String
                return bytesToHex(messageDigest);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private static Hash hash = new Hash();

    public static String md5(String s) {
        return hash.md5(s);
    }

    public static String sha256(String s) {
        return hash.sha256(s);
    }
}
