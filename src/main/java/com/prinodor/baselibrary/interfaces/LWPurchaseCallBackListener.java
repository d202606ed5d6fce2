/*
 * Payment listener with its own result codes, 151 to 153, apart from LWCallBackListener's.
 */
package com.prinodor.baselibrary.interfaces;

public interface LWPurchaseCallBackListener {

    int PAY_SUCCEED = 151;
    int PAY_FAILURE = 152;
    int PAY_CANCEL = 153;

    void onSuccess();

    void onFailure(int code, String msg);
}
