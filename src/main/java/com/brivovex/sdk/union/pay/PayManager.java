/*
 * Coordinates payment between the game and the payment pages through one eagerly created instance.
 * The first invokePay stores the game's parameters and callback and opens a payment page. Once the
 * page picks a payment way, the second invokePay creates a WebPay for that type and starts it. The
 * host Activity forwards onResume and onActivityResult here so the current payment can finish.
 */
package com.brivovex.sdk.union.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.pay.product.IPay;
import com.brivovex.sdk.union.pay.product.WebPay;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.brivovex.sdk.union.util.HttpParam;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付入口：游戏的支付参数与回调，以及当前进行中的支付方式
 */
public class PayManager {
    private static PayManager instance = new PayManager();

    /** 游戏的支付回调 */
    private ICallback payCallback;
    /** 游戏的支付参数：product, product_id, total_fee（分） */
    private HashMap<String, Object> basicParams;
    private IPay pay;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    public HashMap<String, Object> getBasicParams() {
        return basicParams;
    }

    /**
     * 打开支付页
     *
     * @param mode 0 网页支付（WebActivityContainer），1 WebViewActivity
     */
    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback, int mode) {
        Log.d("PayManager invokePay, mode: " + mode + ", params: " + params);
        this.payCallback = callback;
        // Kept on the singleton for later reads through the getters; each call overwrites the
        // previous payment's values.
        this.basicParams = params;
        // Any mode other than 0, for example 1 or 2, opens WebViewActivity at the pay URL.
        if (mode == 0) {
            WebActivityContainer.invokeAction(activity, ActionType.PAY, null, callback);
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(WebViewActivity.PARAM_URL, COMMON_URL.URL_PAY);
            activity.startActivity(intent);
        }
    }

    /**
     * 支付页选定支付方式后下单并支付
     */
    public void invokePay(Activity activity, int type, String payWay, JSONObject params, ICallback callback) {
        Log.d("PayManager invokePay, type: " + type + ", payWay: " + payWay);
        // A new WebPay replaces any earlier one, so onResume and onActivityResult only reach the
        // latest payment.
        pay = new WebPay();
        pay.setPayType(type);
        // payWay is only logged here; type alone chooses the payment, and the page's JSON
        // parameters are converted to a map.
        pay.invokePay(activity, HttpParam.jsonToMap(params), callback);
    }

    public void onResume(Context context) {
        // Before any payment has started, pay is null and these forwards do nothing.
        if (pay != null) {
            pay.onResume(context);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pay != null) {
            pay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
