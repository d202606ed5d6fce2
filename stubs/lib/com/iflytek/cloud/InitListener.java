/* Stand-in for iFlytek's InitListener (iFlytek MSC). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
