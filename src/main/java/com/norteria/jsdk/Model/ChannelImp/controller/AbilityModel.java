/*
 * Runs the demo-environment account and payment flow over HTTP with OkHttpUtils. login and
 * register validate the input, post to DemoUrl endpoints and, on success, report an authorize_code
 * through GalmerenModel's stored login or switch callback. A successful registration goes on to
 * log in with the same credentials. order posts the order data and device details, then opens
 * JsdkPayActivity with a payment page URL for the returned order_sn. checkOrder queries that
 * order's status, reports the result through GalmerenModel's pay callback and finishes the
 * activity. The order, pay and status calls send UserInfo.accessToken and UserInfo.userId, so
 * those must be set beforehand.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.ChannelImp.DemoUrl;
import com.norteria.jsdk.Model.ChannelImp.GalmerenModel;
import com.norteria.jsdk.Model.DeviceUtils;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.SharedPreferencesHelper;
import com.norteria.jsdk.Model.UserInfo;
import com.norteria.jsdk.Model.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods, with no state of its own; results flow back through GalmerenModel's static
 * callbacks.
 */
public class AbilityModel {

    /**
     * 登录函数
     *
     * @param username
     * @param password
     * @param context
     * @param isSwitch
     */
    public static void login(final String username, final String password, final Activity context, final boolean isSwitch) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Utils.show(context, "请填写用户名与密码");
            return;
        }

        if (!Utils.validateUserName(username)) {
            Utils.show(context, "用户名包含非法字符");
            return;
        }

        if (!Utils.validatePassword(password)) {
            Utils.show(context, "密码有误或包含非法字符");
            return;
        }
        OkHttpUtils.post()
                .url(DemoUrl.LOGIN_URL)
                .addParams("user_name", username)
                .addParams("password", Utils.generatePassword(password))
                .addParams("jh_app_id", AppInfo.getAPPKEY(context))
                .addParams("jh_channel", "debug")
                .addParams("time", Utils.getSecondsTimestamp())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.show(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ret") == 1) {
                                String code = jsonObject.getJSONObject("content").getString("code");
                                // The parts are joined with "_jsdk_": channel "c1", code "abc" and
                                // game id "7" give "c1_jsdk_abc_jsdk_7".
                                String authorize_code = AppInfo.getJCHANNEL(context) + "_jsdk_" + code + "_jsdk_" + AppInfo.getGameId(context);
                                JSONObject loginResult = new JSONObject();
                                loginResult.put("authorize_code", authorize_code);
                                // isSwitch false reports to the login callback and true to the
                                // switch callback. If the chosen one is null, no one is notified,
                                // but the username is still saved and the activity still finishes.
                                if (!isSwitch) {
                                    if (null != GalmerenModel.getLogincallback()) {
                                        GalmerenModel.getLogincallback().onFinished(JConstants.RET.LOGIN_SUCCESS, loginResult);
                                    }
                                } else if (null != GalmerenModel.getSwitchingAccountCallBack()) {
                                    GalmerenModel.getSwitchingAccountCallBack().onFinished(JConstants.RET.LOGIN_SUCCESS, loginResult);
                                }
                                // JsdkLoginActivity.initData reads these keys to prefill the form;
                                // the password entry is stored as null, so only the username is
                                // restored.
                                SharedPreferencesHelper spHelper = new SharedPreferencesHelper(context);
                                spHelper.setString("temp_user_name", username);
                                spHelper.setString("temp_password", null);
                                // Closes the calling screen after a successful login, whether or
                                // not a callback was notified.
                                context.finish();
                            } else {
                                Utils.show(context, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, response);
                        }
                    }
                });
    }

    /**
     * 注册函数
     *
     * @param username
     * @param password
     * @param context
     * @param isSwitch
     */
    public static void register(final String username, final String password, final Activity context, final boolean isSwitch) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Utils.show(context, "请填写用户名与密码");
            return;
        }

        if (!Utils.validateUserName(username)) {
            Utils.show(context, "用户名包含非法字符");
            return;
        }

        if (!Utils.validatePassword(password)) {
            Utils.show(context, "密码有误或包含非法字符");
            return;
        }
        JSONObject extra = getExtra(context);

        OkHttpUtils.post()
                .url(DemoUrl.REGISTER_URL)
                .addParams("jh_app_id", AppInfo.getAPPKEY(context))
                .addParams("jh_channel", "debug")
                .addParams("user_name", username)
                .addParams("password", Utils.generatePassword(password))
                .addParams("extra_data", extra.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.show(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ret") == 1) {
                                // Sends the same credentials and isSwitch to login, which
                                // validates again, issues a second request and reports the final
                                // result.
                                login(username, password, context, isSwitch);
                            } else {
                                Utils.show(context, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, response);
                        }
                    }
                });
    }

    /**
     * 下单
     *
     * @param context
     * @param params
     */
    public static void order(final Context context, HashMap<String, Object> params) {
        // Only the ten keys copied by map2Obj go into order_data; other entries of params are not
        // sent.
        JSONObject extra = getExtra(context);
        JSONObject order_data = map2Obj(params);

        OkHttpUtils.post()
                .url(DemoUrl.ORDER_URL)
                .addParams("extra_data", extra.toString())
                .addParams("jh_app_id", AppInfo.getAPPKEY(context))
                .addParams("order_data", order_data.toString())
                .addParams("pay_type","10")
                .addParams("access_token",UserInfo.accessToken)
                .addParams("uid",UserInfo.userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.show(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ret") == 1) {
                                // The server's order number drives the payment page opened by pay.
                                String order_sn = jsonObject.getJSONObject("content").getString("order_sn");
                                pay(context, order_sn);
                            } else {
                                Utils.show(context, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, response);
                        }
                    }
                });
    }

    /**
     * 跳转js支付页面
     *
     * @param context
     * @param ordersn
     */
    public static void pay(final Context context, String ordersn) {
        // The query string joins the app key, a fixed sdk_version and os, the order number, the
        // access token and uid.
        String url = DemoUrl.PAY_URL + "?jh_app_id=" + AppInfo.getAPPKEY(context)
                + "&sdk_version=" + "1.1.1" + "&order_sn=" + ordersn
                + "&os=" + "android" + "&access_token=" + UserInfo.accessToken
                + "&uid=" + UserInfo.userId;
        Intent intent = new Intent(context, JsdkPayActivity.class);
        // The page URL travels under JsdkPayActivity.PARAM_URL, and order_sn is passed separately
        // as its own extra.
        intent.putExtra(JsdkPayActivity.PARAM_URL, url);
        intent.putExtra("order_sn", ordersn);
        context.startActivity(intent);
    }

    /**
     * 查询订单
     *
     * @param context
     * @param ordersn
     */
    public static void checkOrder(final Activity context, String ordersn) {
        // Every outcome ends by reporting on the pay callback and finishing the activity. Success
        // needs both ret 1 and content.pay_status 1; for example
        // {"ret":1,"content":{"pay_status":0}} is reported as PAY_FAIL.
        OkHttpUtils.post()
                .url(DemoUrl.ORDER_STATUS)
                .addParams("jh_app_id", AppInfo.getAPPKEY(context))
                .addParams("order_sn", ordersn)
                .addParams("access_token",UserInfo.accessToken)
                .addParams("uid",UserInfo.userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error counts as a failed payment rather than an unknown state.
                        GalmerenModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj("支付失败"));
                        context.finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ret") == 1) {
                                int status = jsonObject.getJSONObject("content").getInt("pay_status");// 支付成功 1
                                if (status != 1) {
                                    GalmerenModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj("支付失败"));
                                } else {
                                    GalmerenModel.getPayCallback().onFinished(JConstants.RET.PAY_SUCCESS, Utils.getJsonObj("支付成功"));
                                }
                            } else {
                                // The server's message is shown and the payment is still reported
                                // as failed.
                                Utils.show(context, jsonObject.getString("msg"));
                                GalmerenModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj("支付失败"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.show(context, response);
                            GalmerenModel.getPayCallback().onFinished(JConstants.RET.PAY_FAIL, Utils.getJsonObj("支付失败"));
                        }
                        // Runs after every response branch, including a parse error, so the screen
                        // always closes once the status is known.
                        context.finish();
                    }
                });

    }


    //封装map
    private static JSONObject map2Obj(HashMap<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cp_trade_no", params.get("cp_trade_no"));
            jsonObject.put("server_id", params.get("server_id"));
            jsonObject.put("app_role_id", params.get("app_role_id"));
            jsonObject.put("app_role_name", params.get("app_role_name"));
            jsonObject.put("total_fee", params.get("total_fee"));
            jsonObject.put("exchange_rate", params.get("exchange_rate"));
            jsonObject.put("body", params.get("body"));
            jsonObject.put("product_id", params.get("product_id"));
            jsonObject.put("product", params.get("product"));
            jsonObject.put("notify_url", params.get("notify_url"));
            return jsonObject;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * 设备信息
     *
     * @param context
     */
    private static JSONObject getExtra(Context context) {
        // Gathers the device and SDK details sent as extra_data by register and order; os,
        // jh_channel and sdk_version are fixed text, and the rest comes from DeviceUtils.
        JSONObject extra_data = new JSONObject();
        try {
            extra_data.put("android_sdk_level", DeviceUtils.getAndroidSDKInt());
            extra_data.put("android_version", DeviceUtils.getAndroidVersion());
            extra_data.put("device_name", DeviceUtils.getDeviceName());
            extra_data.put("imei", DeviceUtils.getIMEI(context));
            extra_data.put("ip_addr", DeviceUtils.getLocalIpAddress());
            extra_data.put("os", "Android");
            extra_data.put("jh_channel", "debug");
            extra_data.put("sdk_version", "1.1.1");
            extra_data.put("device_id", DeviceUtils.getDeviceUUID(context));
            return extra_data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
