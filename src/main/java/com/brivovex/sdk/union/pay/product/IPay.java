/*
 * Defines the base type for payment methods and the order request they share. Subclasses keep the
 * caller's callback in payCallback, read the payType set through setPayType, and override the
 * no-op invokePay, onActivityResult and onResume hooks. The nested PayAction singleton turns the
 * caller's order map and a map of device details into URL-encoded JSON strings. It signs them with
 * an MD5 digest and posts them to the pay URL for the given type. On a successful reply it stores
 * the trade number, the mapped pay way and the fee in JavaInterface, then hands the server JSON to
 * the callback.
 */
package com.brivovex.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IPay {
    public static final String TAG = "YOUYUN";

    /**
     * Left null here; subclasses assign it in invokePay and report the final payment result
     * through it.
     */
    protected ICallback payCallback = null;
    /**
     * The pay type that subclasses pass to requestOrder, where it becomes both the URL suffix and
     * the posted "type" field.
     */
    protected int payType;

    public void setPayType(int type) {
        payType = type;
    }

    /**
     * Does nothing in the base class; each payment method overrides it to start its own flow.
     */
    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    /**
     * Hook for when the host screen returns to the foreground, for example after an external
     * payment page; a no-op here.
     */
    public void onResume(Context ctx) {
    }

    /**
     * Holds no per-order state, so the one eagerly built instance is shared by every payment
     * method.
     */
    public static class PayAction {

        private static PayAction instance = new PayAction();

        private PayAction() {
        }

        public static PayAction getInstance() {
            return instance;
        }

        /**
         * Serializes and signs the order, posts it, and reports the outcome to callback as
         * GET_ORDER_SUCCESS with the server JSON, GET_ORDER_FAIL, or PAY_NET_WORK_ERROR.
         */
        public void requestOrder(final Activity context, final int payType,
                                 final HashMap<String, Object> params,
                                 final ICallback callback) {

            Log.i("IPay, requestOrder, params from web: " + params);

            // One timestamp value goes into both the signed string and the posted fields, so the
            // two always agree.
            String time = Time.unixTime();
            String jhAppid = SdkInfo.getInstance().getAppKey();

            HashMap<String, Object> extParams = getExtraParam();
            final String extraData = HttpParam.map2JsonURLEncodeString(extParams);

            final String orderData = HttpParam.map2JsonURLEncodeString(params);

            // The digest is taken over this exact concatenation in this field order, and jh_sign
            // enters it without being posted as a field of its own.
            String message = "";
            try {
                message = "order_data=" + orderData
                        + "&extra_data=" + extraData
                        + "&jh_app_id=" + jhAppid
                        + "&jh_sign=" + SdkInfo.getInstance().getJhSign()
                        + "&time=" + time;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("requestOrder error: " + e.getMessage());
                return;
            }

            final String sign = Cryptography.md5(message);

            Log.i("aaaaaarequestOrder, sign: " + sign);
            Log.i("orderParams: " + params);
            Log.i("extraParams: " + extParams);
            Log.i("sign: " + sign);

            // The pay type is appended as text, so type 3 gives PAY_URL followed by "3".
            String url = Constants.Pay.PAY_URL + payType;

            JSONObject json = new JSONObject();
            try {
                json.put("extra_data", extraData);
                json.put("order_data", orderData);
                json.put("sign", sign);
                json.put("type", String.valueOf(payType));
                json.put("jh_app_id", jhAppid);
                json.put("time", time);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("aaaaaarequestOrder Ipayurl:" + url);
            Log.i("aaaaaarequestOrder params:" + json.toString());

            String geturl = url + "?extra_data=" + extraData + "&"
                    + "order_data=" + orderData + "&"
                    + "sign=" + sign + "&"
                    + "type=" + String.valueOf(payType) + "&"
                    + "jh_app_id=" + jhAppid + "&"
                    + "time=" + time;
            Log.i("aaaaaarequestOrder geturl:" + geturl);

            // Posts as form fields the same values that went into the signature, plus the
            // resulting sign and the type.
            OkHttpUtils.post()
                    .url(url)
                    .addParams("extra_data", extraData)
                    .addParams("order_data", orderData)
                    .addParams("sign", sign)
                    .addParams("type", String.valueOf(payType))
                    .addParams("jh_app_id", jhAppid)
                    .addParams("time", time)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            // Transport failures report PAY_NET_WORK_ERROR with no data and show
                            // the exception message in a long toast.
                            callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                            Toast.makeText(context, "信息:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Log.i("aaaaaarequestOrder, server response: " + response);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                // A reply without ret reads as 0, so it counts as success only if
                                // CODE_OK is 0.
                                int ret = json.optInt("ret", 0);
                                if (ret == Constants.Server.CODE_OK) {
                                    String transactionId = json.optString("jh_trade_no");
                                    JavaInterface.setTransactionId(transactionId);
                                    /**API Name Convert*/
                                    String payWay = mapPayType(payType);
                                    JavaInterface.setPayType(payWay);
                                    // The total_fee from the caller's map is divided by 100, so
                                    // "600" is stored as 6.0. A missing or non-numeric value
                                    // throws and ends in GET_ORDER_FAIL with null data.
                                    Float total_fee = Float.valueOf(params.get("total_fee").toString());
                                    total_fee = total_fee / 100;
                                    JavaInterface.setTotalFee(total_fee);

                                    Log.i("askOrder transactionId:" + transactionId
                                            + "   payWay:" + payWay
                                            + "   totalFee:" + total_fee
                                    );

                                    callback.onFinished(Constants.Pay.GET_ORDER_SUCCESS, json);
                                } else {
                                    // Only the server's msg is forwarded; if msg is absent,
                                    // getString throws and the catch below reports failure with
                                    // null instead.
                                    JSONObject obj = new JSONObject();
                                    obj.put("msg", json.getString("msg"));
                                    callback.onFinished(Constants.Pay.GET_ORDER_FAIL, obj);
                                }
                            } catch (Exception e) {
                                // Also covers a reply that is not valid JSON.
                                callback.onFinished(Constants.Pay.GET_ORDER_FAIL, null);
                            }
                        }
                    });
        }

        /**
         * Collects channel, SDK version, device identifiers, local IP and OS level and version;
         * the result is sent as extra_data and is covered by the signature.
         */
        public HashMap<String, Object> getExtraParam() {
            HashMap<String, Object> ext = new HashMap<String, Object>();
            ext.put("jh_channel", SDKManager.getInstance().getChannelId());
            ext.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            ext.put("imei", SDKManager.getInstance().getIMEI());
            ext.put("os", "Android");
            ext.put("device_id", SDKManager.getInstance().getDeviceId());
            ext.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
            ext.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            ext.put("android_version", SDKManager.getInstance().getAndroidVersion());

            Log.d("==== IPay getExtraParam: " + ext);

            return ext;
        }

        /**
         * Returns the given bundle unchanged.
         */
        public Bundle getOrderParam(Activity activity,
                                    Bundle bundle) {
            return bundle;
        }

        /**
         * 映射支付类型
         */
        private String mapPayType(int payType) {

            // Converts the numeric type into the pay-way name PayFactory holds for it;
            // requestOrder passes that name to JavaInterface.
            return PayFactory.getInstance().getPayWay(payType);
        }
    }
}
