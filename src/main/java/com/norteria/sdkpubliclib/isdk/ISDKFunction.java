/*
 * Declares the operations an SDK implementation exposes to the app: login and logout, payment and
 * recharge, order checks and completion, configuration setters, activity lifecycle and intent
 * forwarding, and channel flags with getter and setter pairs. Asynchronous outcomes are handed
 * back through ICallback rather than through return values.
 */
package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

public interface ISDKFunction {


    /*
    *登录
     */
    void login(final Activity activity, final ICallback callback);

    /*
    *注销
     */
    void logout();


    /**
     * goodsDetail is passed as a single string; the outcome arrives through callback.
     */
    void pay(Activity activity, String goodsDetail, ICallback callback);

    /**
     * 内部支付接口
     */
    void innerPurchase(Context context);

    void ysdkInnerPurchaseFunctionSuc(Activity activity, String openId, String openKey, String token, ICallback callback);

    /**
     * 登录
     */
    void login(int flag);

    void gameInit(Activity activity);

    /**
     * 获取YSDK渠道信息
     */
    void getMapThirdSdk(ICallback callback);

    /**
     * Takes the Application, while gameInit and initYSDK take an Activity.
     */
    void init(Application application);

    void initYSDK(Activity activity, ICallback callback);

    void savePlayerInfo(HashMap<String, String> map);

    void setParams(HashMap<String, String> map);

    /**
     * The order to check is identified by orderid; the result goes to callback.
     */
    void checkOrder(Context context, ICallback callback, String orderid);

    /*保存订单信息*/
    void getOrdersInfo(JSONObject params);

    //补单交易的接口
    void completionPayment(String orderId);

    String getAPPID();

    String getAPPKEY();

    //对外通用充值
    void recharge(Activity activity, JSONObject productMessage, String openKey,
                  String openID, boolean isAllowsStore, byte[] byteArray,
                  String loginExtra, ICallback callback);

    String getAppid(Context context);

    //结束
    void onDestroy(Activity activity);

    //暂停
    void onPause(Activity activity);

    //重新开始
    void onRestart(Activity activity);

    //唤醒
    void onResume(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    //开始
    void onCreate(Activity activity);

    void handleIntent(Intent intent);

    //停止
    void onStop(Activity activity);

    /**
     * Each is*SDK query here has a matching set*SDK method taking a boolean.
     */
    boolean isYYBSDK();

    void setYYBSDK(boolean yybSDK);

    boolean isMIUISDK();

    void setMIUISDK(boolean miuiSDK);

    boolean isHuaWeiSDK();

    void setHuaWeiSDK(boolean hwSDK);

}
