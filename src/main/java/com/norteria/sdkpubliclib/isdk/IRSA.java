package com.norteria.sdkpubliclib.isdk;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * RSA helper contract; ALGORITHM is the key algorithm name used when loading keys.
 */
public interface IRSA {

    public static final String ALGORITHM = "RSA";

    /**
     * 公钥加密
     *
     * @param data
     * @param publicKey
     */
    byte[] encrypt(String data, PublicKey publicKey);

    /**
     * Parses an encoded key string into a PublicKey usable by encrypt.
     */
    PublicKey loadPublicKey(String publicKeyStr);

    /**
     * 数字签名
     *
     * @param data
     * @param privateKey
     */
    byte[] sign(String data, PrivateKey privateKey);

}
