package com.prinodor.baselibrary.utils;

import com.norteria.sdkpubliclib.utils.Cryptography;

public class Security {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String generateMD5String(String str) {
        // Forwards to Cryptography.md5 as given; no trimming or null check happens here.
        return Cryptography.md5(str);
    }
}
