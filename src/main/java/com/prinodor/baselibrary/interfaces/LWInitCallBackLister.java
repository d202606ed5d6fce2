/*
 * Init result listener: a plain success, or a failure with a message.
 */
package com.prinodor.baselibrary.interfaces;

public interface LWInitCallBackLister {
    void onSuccess();
    void onFailure(String message);
}
