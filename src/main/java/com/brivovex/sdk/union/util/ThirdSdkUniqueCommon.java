/*
 * Exchanges a third-party SDK's unique user id for account credentials from the server and passes
 * them to the caller's ICallback. getMapThirdSdk builds a two-stage MD5 signature from the id, sdk
 * id, timestamp and app key, attaches a JSON block of device details and POSTs everything. On
 * success it decodes v_n with DES, derives a password from the decoded value and reports
 * user_name, pass and origncv. A network error, a non-OK ret, an unparsable body or any other
 * exception reports THIRD_SDK_LOGIN_FAIL with null data.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.Utils;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GalmeRenCpsPlugin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK登录时调用统一方法（获取动态用户名和密码后登录）
 */

public class ThirdSdkUniqueCommon {

    private ThirdSdkUniqueCommon() {
    }

    /**
     * Eager singleton, created when the class is loaded.
     */
    private static ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();


    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    /**
     * 获取第三方SDK对应的用户名和密码
     *
     * @param context
     * @param unique_id
     * @param callback
     * @param thirdId
     */
    public void getMapThirdSdk(final Context context, String unique_id, final ICallback callback, final String thirdId) {
        // The value from getYsdkStatus, as text, serves as sdk_id in both the signature and the
        // form.
        String sdk_id = String.valueOf(SdkInfo.getInstance().getYsdkStatus(context));
        // Millisecond timestamp; the same string is signed and sent, so both uses must read this
        // one variable.
        String time = String.valueOf(System.currentTimeMillis());
        String appkey = SDKManager.getInstance().getAppKey();
        // Concatenated without separators in this order; both hashes are computed over this
        // string.
        String unSign = unique_id + sdk_id + time + appkey;

        String jhSign = SdkInfo.getInstance().getJhSign();
        String xSign = Security.generateMD5String(unSign + jhSign);
        // xSign = MD5(unSign + jhSign), then sign = MD5(unSign + xSign + jhSign); jhSign itself is
        // not among the posted parameters.
        String sign = Security.generateMD5String(unSign + xSign + jhSign);

        JSONObject exObj = new JSONObject();
        try {
            exObj.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            exObj.put("android_version", SDKManager.getInstance().getAndroidVersion());
            exObj.put("device_id", SDKManager.getInstance().getDeviceId());
            exObj.put("device_name", SDKManager.getInstance().getDeviceName());
            exObj.put("imei", SDKManager.getInstance().getIMEI());
            exObj.put("ip_addr", IntenetUtil.getLocalIpAddress());
            exObj.put("os", "Android");
            exObj.put("jh_channel", SDKManager.getInstance().getChannelId());
            exObj.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            // A put failure is only logged, so extra_data is then sent with the fields added
            // before the failure.
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("unique_id", unique_id)
                .addParams("sdk_id", sdk_id)
                .addParams("time", time)
                .addParams("appkey", appkey)
                .addParams("sign", sign)
                .addParams("channel", SDKManager.getInstance().getChannelId())
                .addParams("third_app_id", thirdId)
                .addParams("extra_data", String.valueOf(exObj.toString()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors show the exception message through Utils.show before
                        // reporting failure.
                        Utils.show(context, "登录失败:" + e.getMessage());
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ret") == Constants.Server.CODE_OK) {
                                JSONObject content = jsonObject.getJSONObject("content");
                                // getString throws when a_n or v_n is missing, which leads to the
                                // JSONException branch and a failure report.
                                String a_n = content.getString("a_n");
                                String v_n = content.getString("v_n");


                                // A missing is_register counts as false; when it is true, both
                                // plugins are told about the registration before the credentials
                                // go back.
                                boolean register = content.optBoolean("is_register", false);
                                if (register) {
                                    DaLanSDKPlugin.getInstance().register();
                                    GalmeRenCpsPlugin.getInstance().register();
                                }
                                // The DES key is the first 8 characters of jhSign; a shorter
                                // jhSign makes substring throw, which the generic Exception branch
                                // reports as failure.
                                String orig_ncv = DES.decode(v_n, SdkInfo.getInstance().getJhSign().substring(0, 8));
                                JSONObject userObj = new JSONObject();
                                userObj.put("user_name", a_n);
                                // pass is derived from the decoded value by UserAction, while
                                // origncv carries the decoded value itself.
                                userObj.put("pass", UserAction.getInstance().generatePassword(orig_ncv));
                                userObj.put("origncv", orig_ncv);

                                callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS, userObj);
                            } else {
                                // The server's msg is shown; if msg is missing, getString throws
                                // and the JSONException branch shows the raw response instead.
                                Utils.show(context, jsonObject.getString("msg"));
                                callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, "登录失败:" + response);
                            callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, null);
                        }
                    }
                });
    }


}
