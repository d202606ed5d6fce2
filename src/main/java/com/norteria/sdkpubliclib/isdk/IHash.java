package com.norteria.sdkpubliclib.isdk;

/**
 *  哈希算法
 */
public interface IHash {

    // MD5 加密
    String md5(String src);
    // sha256 加密
    String sha256(String src);

}
