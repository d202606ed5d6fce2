/*
 * Supplies one shared object that satisfies the ISDKFunction contract while doing no work: every
 * lifecycle, login, payment and setting method has an empty body, the string getters return null
 * and the three boolean queries return false. Callers reach it through getInstance, so they all
 * share one instance. Because nothing is stored, calls may come in any order, and setters such as
 * setParams or setYYBSDK have no effect on later reads.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartySDKImpl implements ISDKFunction {

    /**
     * Created eagerly when the class is loaded, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final ThirdPartySDKImpl instance = new ThirdPartySDKImpl();
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ThirdPartySDKImpl() {
    }
    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void gameInit(Activity activity) {

    }

    @Override
    public void initYSDK(Activity activity, ICallback iCallback) {

    }

    @Override
    public void setParams(HashMap<String, String> params) {

    }

    @Override
    public String getAppid(Context context) {
        // Always null here, so any caller that uses the result as an app id must handle null.
        return null;
    }

    @Override
    public void login(int loginType) {

    }

    @Override
    public void getMapThirdSdk(ICallback iCallback) {

    }

    /**
     * The order JSON, buffer and callback are accepted but not read, and iCallBack is not invoked
     * by this body.
     */
    @Override
    public void recharge(Activity activity, JSONObject ordersInfo, String roleName, String payItem, boolean isItem, byte[] buf_code, String payEnv, ICallback iCallBack) {

    }

    @Override
    public String getAPPID() {
        return null;
    }

    @Override
    public String getAPPKEY() {
        return null;
    }

    @Override
    public void login(Activity activity, ICallback iCallback) {

    }

    @Override
    public void pay(Activity activity, String payData, final ICallback payCallback) {

    }

    @Override
    public void setYYBSDK(boolean isOpenYYB) {

    }

    @Override
    public boolean isYYBSDK() {
        // Returns false whatever setYYBSDK was given, since that setter keeps no state; the same
        // holds for isHuaWeiSDK and isMIUISDK.
        return false;
    }

    @Override
    public void setHuaWeiSDK(boolean isOpenHuaWei) {

    }

    @Override
    public boolean isHuaWeiSDK() {
        return false;
    }

    @Override
    public void setMIUISDK(boolean isOpenMIUI) {

    }

    @Override
    public boolean isMIUISDK() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void savePlayerInfo(HashMap<String, String> playerInfo) {

    }

    @Override
    public void innerPurchase(Context context) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void checkOrder(Context context, ICallback iCallback, String billno) {

    }

    @Override
    public void getOrdersInfo(JSONObject jsonObject) {

    }

    @Override
    public void ysdkInnerPurchaseFunctionSuc(Activity activity, String payItem, String productId, String payterms, ICallback iCallback) {

    }

    @Override
    public void completionPayment(String billno) {

    }
}
