/*
 * Adapts the IStatistics callbacks to the TeaAgent, AppLog and EventUtils analytics calls and
 * leaves most hooks as no-ops. initWithKeyAndChannelId stores the context as an Activity along
 * with the channel, then runs a one-time TeaAgent setup. onResume and onPause later pass that
 * stored Activity to TeaAgent, so they depend on init having run first. Only registration and game
 * payment are reported as events, and each is tagged with the same fixed method label and a
 * success flag of true.
 */
package com.galmeren.toutiaopluginlib.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class ToutiaoStatistic implements IStatistics {

    Activity activity;
    private boolean isInit = false;
    private String mAid;
    private String mChannel;

    @Override
    public void initOnApplication(Context context) {
    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {
        // The cast throws ClassCastException if a non-Activity Context is passed. appId is not
        // used here, because the aid comes from LoadConfig instead.
        this.activity = (Activity) act;
        this.mChannel = channelId;
        initTouTiao();
    }

    private void initTouTiao(){
        // isInit is set before the TeaAgent call. If parseInt below throws on a null or
        // non-numeric LoadConfig.mAid, later calls skip setup instead of retrying.
        if (!isInit){
            isInit = true;
            mAid = LoadConfig.mAid;


            AppLog.setDebug(false);
            isInit = true;
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName("jysdk_test")
                    .setChannel(mChannel)
                    .setAid(Integer.parseInt(mAid))
                    .createTeaConfig());
        }
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {

        // accountId is ignored, and the event carries only the fixed label and success=true.
        EventUtils.setRegister("官方sdk",true);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {

    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {

    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

    }

    @Override
    public void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

    }

    @Override
    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        // 充值成功
        System.out.println("================toutiao pay amount:" + iapAmount);
        // Reports one purchase of the product described by payParam, with quantity 1 and iapAmount
        // as the amount. A null payParam throws NullPointerException here.
        EventUtils.setPurchase(payParam.getProductDesc(), payParam.getProductName(), payParam.getProductId(), 1, "官方sdk", currencyType, true, iapAmount);
    }

    @Override
    public void setGameEvent(JYRoleParam roleParam, String eventName) {

    }

    @Override
    public void setEvent(String eventName) {

    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void onResume() {
        TeaAgent.onResume(activity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        TeaAgent.onPause(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLoginInter(String info) {

    }

    @Override
    public void onLoginBtn(String info) {

    }

    @Override
    public void onRegisterInter(String info) {

    }

    @Override
    public void onRegisterBtn(String info) {

    }
}
