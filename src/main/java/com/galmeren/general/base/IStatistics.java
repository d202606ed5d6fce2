package com.galmeren.general.base;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 描述： 统计回调基类
 */
public interface IStatistics {
	 /**
     * InitSdk(在Application中使用)
     * @param act 上下文
     */
    void initOnApplication(Context act);

    /**
     * InitSdk
     * @param act 上下文
     * @param key 统计appKey
     * @param channel 渠道号
     */
    void initWithKeyAndChannelId(Context act, String key, String channel);

    /**
     * setRegisterWithAccountID (设置统计注册成功)
     * @param userId 用户id
     */
    void setRegisterWithAccountID(String userId);

    /**
     * setLoginSuccessBusiness (设置统计登录成功)
     * @param userId 用户id
     */
    void setLoginSuccessBusiness(String userId);

    /**
     * setPaymentStart (支付开始统计)
     * @param orderId 订单号
     * @param channel 支付渠道
     */
    void setPaymentStart(String orderId, String channel, String currencyAmount, float price);

    /**
     * setPayment(设置统计支付成功)
     * @param orderId 订单号
     * @param channel 支付渠道
     */
    void setPayment(String orderId, String channel, String amount, float price);

    /**
     * setGameEvent (角色事件统计)
     * @param param 角色参数
     * @param eventName 事件名称
     */
    void setGameEvent(JYRoleParam param, String eventName);

     /**
     * setEvent(事件统计)
     * @param eventName 事件名称
     */
    void setEvent(String eventName);

    /**
     * setGamePaymentStart(游戏侧，支付开始统计)
     *
     * @param param    角色参数
     * @param payParam 支付参数
     */
    void setGamePaymentStart(JYRoleParam param, JYPayParam payParam, String transactionId,String transactionType,
                             String iapId,
                             float iapAmount, float totalPaymentAmount,
                             String itemId, int itemCount);

    /**
     * setGamePayment(统计支付成功)
     *
     * @param param    角色参数
     * @param payParam 支付参数
     */
    void setGamePayment(JYRoleParam param, JYPayParam payParam, String transactionId,
                        String transactionType,
                        String iapId,
                        float iapAmount, float totalPaymentAmount,
                        String itemId, int itemCount);

    /**
     * Forwarded to every loaded plugin when the SDK exits.
     */
    void exitSdk();

    /**
     * These lifecycle calls take no Context; they are forwarded from the activity lifecycle
     * through JYGLogicImp.
     */
    void onResume();

    void onStop();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onDestroy();

    void onRestart();
    
    /**
     * StaPublic ignores the passed info and sends its own JSON timestamp instead.
     */
    void onLoginInter(String info);
    
    void onLoginBtn(String info);

    void onRegisterInter(String info);
 
    void onRegisterBtn(String info);
}
