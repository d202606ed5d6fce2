/*
 * Runs a payment through a web page. invokePay asks PayAction for an order and, on success, opens
 * LianlianWebviewActivity with the returned URL and post parameters and marks a payment as in
 * progress. When the host later calls onResume, a check one second later queries the order status
 * by trade number. It reports success, failure or an unknown result through the stored callback,
 * then clears the in-progress flag. onResume only does work after a successful invokePay, which is
 * what sets trade_no and payCallback.
 */
package com.brivovex.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.webview.LianlianWebviewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPay extends IPay {
    private Activity mActivity;
    private WebView web;
    /**
     * Static, so the last order's URL and parameters are shared by every WebPay instance.
     */
    private static String prepay_url;
    private static String post_params;

    private String trade_no;
    /**
     * Set only once the payment page has been started, and cleared when the status check gets an
     * answer or an error, so later resumes do not query again.
     */
    private boolean isPaying = false;

    @Override
    public void invokePay(final Activity activity, HashMap<String, Object> params, ICallback callback) {
        super.invokePay(activity, params, callback);
        this.payCallback = callback;
        this.mActivity = activity;

        Log.i("ZwxPay params:" + params.toString());
        // Order results are translated here: success opens the page, a server refusal becomes
        // PAY_FAIL with the server's message, and anything else becomes PAY_NET_WORK_ERROR.
        PayAction.getInstance().requestOrder(activity, payType, params, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(WebPay.class.getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.Pay.GET_ORDER_SUCCESS:
                        // optString yields an empty string for a missing key, so a reply without
                        // url still starts the page, with empty values.
                        prepay_url = data.optString("url");
                        post_params = data.optString("post_params");
                        trade_no = data.optString("jh_trade_no");
                        Intent intent = new Intent(mActivity, LianlianWebviewActivity.class);
                        intent.putExtra("PARAM_URL", prepay_url);
                        intent.putExtra("PARAMS", post_params);
                        Log.i("prepay_url:" + prepay_url);
                        mActivity.startActivity(intent);
                        // Set after the launch so that the onResume that follows the return from
                        // the page triggers the status check.
                        isPaying = true;
                        break;
                    case Constants.Pay.GET_ORDER_FAIL:
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, data);
                        break;
                    default:
                        payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onResume(Context ctx) {
        if (isPaying) {
            // Waits 1000 ms before querying; the Handler posts to the looper of the thread that
            // called onResume.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    OkHttpUtils.get()
                            .url(Constants.Pay.CHECKING_ORDER_URL)
                            .addParams("order_sn", trade_no)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed status request leaves the outcome open, so it
                                    // reports PAY_UNKNOWN rather than a failure.
                                    isPaying = false;
                                    payCallback.onFinished(Constants.Pay.PAY_UNKNOWN, null);
                                }

                                @Override
                                public void onResponse(String jsonData, int id) {
                                    try {
                                        Log.i("WXPay jsonData:" + jsonData);
                                        JSONObject json = new JSONObject(jsonData);
                                        String ret = json.get("ret").toString();
                                        // Only a content value whose text is "1" counts as paid.
                                        // Any other value reports PAY_FAIL with the message
                                        // "支付取消", and a missing content key throws and yields
                                        // PAY_UNKNOWN.
                                        if (json.get("content").toString().equals("1")) {
                                            payCallback.onFinished(Constants.Pay.PAY_SUCCESS, null);
                                        } else {
                                            payCallback.onFinished(Constants.Pay.PAY_FAIL, getJsonData("支付取消"));
                                        }
                                        isPaying = false;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        isPaying = false;
                                        payCallback.onFinished(Constants.Pay.PAY_UNKNOWN, null);
                                    }
                                }
                            });

                }
            }, 1000);
        }

    }

    /**
     * Wraps text as {"msg": text}; a failed put is ignored and the empty object is returned.
     */
    private JSONObject getJsonData(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", text);
        } catch (Exception e) {
        }
        return json;
    }

}
