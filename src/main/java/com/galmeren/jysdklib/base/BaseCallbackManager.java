/*
 * A static mailbox between the SDK flows and the game. Callers store a callback plus status and
 * response fields, and each exec method then passes the stored pair to the stored callback.
 * Nothing is cleared after delivery, so a later exec call reuses the last values.
 */
package com.galmeren.jysdklib.base;

import android.app.Activity;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.DeviceUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

public class BaseCallbackManager {

    public static JYGCallback initCallback;
    public static String initResponse;
    public static int initStatus;

    public static JYGCallback loginCallback;
    public static String loginResponse;
    public static int loginStatus;

    public static SdkCallbackListener orderCallback;
    public static String orderResponse;
    public static int orderStatus;

    public static void execInitCallback() {
        // Throws NullPointerException if no init callback has been stored.
        initCallback.callback(initStatus, initResponse);
    }

    public static void execLoginCallback() {

        loginCallback.callback(loginStatus, loginResponse);
        try {
            // The uid joined with the bundle id by "_" forms a key, so the registration statistic
            // is sent only the first time this uid logs in under this app. Failures here are only
            // printed and do not stop the floating button from showing.
            String uidbid = UserAccountManager.sUid + "_" + DeviceUtil.getBundleId();
            if(!LocalDataStore.isUidInBundleId(uidbid)) {
                StaPublic.getInstance().setRegisterWithAccountID(UserAccountManager.sUid);
                LocalDataStore.addUidInBundleId(uidbid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("login success,show floating==================" + GameSdkLogic.getInstance().getContext());
        // Attaches the floating button to the activity held by GameSdkLogic; the yyb variant below
        // skips both this step and the registration step.
        FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());

    }

    public static void execYybLoginCallback() {

        loginCallback.callback(loginStatus, loginResponse);
    }

    public static void execOrderCallback() {

        orderCallback.callback(orderStatus, orderResponse);
    }
}
