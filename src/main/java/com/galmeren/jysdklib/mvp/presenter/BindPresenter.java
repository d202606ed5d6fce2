/*
 * Declares the account-binding calls for a presenter paired with BindView: linking an open id, a
 * phone or a username to a user, fetching phone-bind info, and a guest-bind step before payment.
 * Most calls take a Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

public interface BindPresenter extends BasePresenter<BindView> {
    void bindOpenId(String auth, String app_id, String open_type, String user_id, String sdk_token, Context context);
    void bindPhone(String phonenum, String code, String user_id, String sdk_token, Context context, String bindType);
    void getPhoneBindMsg(Context context);
    void guestBindUsername(String user_id, String username, String password, Context context);
    void guestBindPhoneV4(String phonenum, String password, String code, Context context, String bindType);
    void guestBindBeforePay(String msg);
}
