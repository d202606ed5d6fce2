/*
 * Declares payment calls for a presenter paired with PayView in two groups: the office calls take
 * a JYPayParam, with payOfficePay also given a JYSdkPayOrderBean. The partner calls take a
 * SortedMap of SDK parameters, so its entries stay in key order.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.view.PayView;

import java.util.SortedMap;

public interface PayPresenter extends BasePresenter<PayView> {

    void payOfficeOrder(JYPayParam payParam, Context context);

    void payOfficePay(JYPayParam payParam, JYSdkPayOrderBean payOrderBean,  Context context);

    void payPartnerOrder(SortedMap<String, String> sdkParam, JYPayParam payParam, Context context);

    void payPartneridPay(SortedMap<String, String> sdkParam, String orderId, Context context);

    void guestPayBindMsg(SortedMap<String, String> sdkParam, String userId, Context context);
}
