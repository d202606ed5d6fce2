/*
 * Passes the results of login, account switch, payment and logout back to Lua scripts in a
 * Cocos2d-x game. Lua first calls registerLuaFunc to hand over four function handles. These are
 * kept in static fields, where 0 means none. Each on* method packs a status code and any non-empty
 * strings into a JSON object, posts a call of the matching Lua function with that JSON text to the
 * GL thread, and then puts the activity back into full screen. getMethodAndExcute separately calls
 * a static method by class and method name through reflection.
 */
package com.lanvelor.userSdk;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lanvelor.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdkHelper {
    /**
     * Each success code is 0 and its matching failure code is 1, so every pair reads 0 as success
     * and 1 as failure.
     */
    static final int LOGIN_RESULT_SUCCESS   = 0;
    static final int LOGIN_RESULT_FAIL      = LOGIN_RESULT_SUCCESS + 1;
    static final int SWITCH_RESULT_SUCCESS  = 0;
    static final int SWITCH_RESULT_FAIL     = SWITCH_RESULT_SUCCESS+1;
    static final int PAY_RESULT_SUCCESS     = 0;
    static final int PAY_RESULT_FAIL        = PAY_RESULT_SUCCESS + 1;
    static final int LOGOUT_RESULT_SUCCESS  = 0;
    static final int LOGOUT_RESULT_FAIL     = LOGOUT_RESULT_SUCCESS + 1;

    /**
     * These are Lua function handles from the bridge; 0 means nothing is registered, and the
     * callbacks then skip the Lua call.
     */
    private static int loginFuncId  = 0;
    private static int switchFuncId = 0;
    private static int payFuncId    = 0;
    private static int logoutFuncId = 0;

    /**
     * Any handle already held is released before the new one is stored, so a repeated registration
     * does not keep the old Lua functions referenced; passing 0 clears a slot after its old handle
     * is released.
     */
    public static void registerLuaFunc(int onLogin,int onSwitch,int onPay,int onLogout){
        if (loginFuncId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFuncId);
        }
        loginFuncId = onLogin;

        if (switchFuncId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(switchFuncId);
        }
        switchFuncId = onSwitch;

        if (logoutFuncId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutFuncId);
        }
        logoutFuncId = onLogout;

        if (payFuncId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(payFuncId);
        }
        payFuncId = onPay;
    }

    /**
     * Returns false only for null or ""; a string of spaces counts as present.
     */
    public static boolean checkString(String str){
        if (null == str || str.equals("")){
            return false;
        }return true;
    }

    /**
     * Invokes a static method, since invoke gets null as the target. getDeclaredMethod finds only
     * methods declared in that class itself, not inherited ones, and mClass must match the
     * parameter types exactly. For example ("a.B", "run", {String.class}, {"x"}) calls
     * a.B.run("x"). Every failure is logged or printed and then swallowed, and the return value is
     * dropped, so callers cannot tell whether the call happened.
     */
    public  static  void getMethodAndExcute(String fullPathClass , String methodName, Class[] mClass, Object[] arg){
        try {
            Class<?> c = null;
            c = Class.forName(fullPathClass);
            Method method=null;
            try {
                method=c.getDeclaredMethod(methodName, mClass);
                try {
                    Log.d("CommonTask", method.getName());
                    method.invoke(null,arg);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.d("CommonTask", fullPathClass+"has no method " +methodName);
            }

        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Null or empty strings are left out of the JSON rather than sent as empty values. For
     * example, status 0, userId "u1", token "" and channel "ch" give an object with only status,
     * userId and pf_channel. ext is stored under the key ext_info and channel under pf_channel.
     */
    public static void onLogin(final int status, String userId, String token,
                               String ext, String pgid, String channel){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );
            if (checkString(userId)){
                jsonObj.put("userId", userId);
            }
            if (checkString(token)){
                jsonObj.put("token", token);
            }
            if (checkString(pgid)){
                jsonObj.put("pgid", pgid);
            }
            if (checkString(ext)){
                jsonObj.put("ext_info", ext);
            }
            if (checkString(channel)){
                jsonObj.put("pf_channel", channel);
            }
            // The text is fixed before posting, so the GL-thread call sees this snapshot;
            // loginFuncId itself is read again when the runnable runs, so a registration made in
            // between redirects the call.
            final String jsonString = jsonObj.toString();
            if (loginFuncId != 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the try block, so full screen is restored even when building the JSON
        // fails; the cast throws ClassCastException if the current activity is not an AppActivity.
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();

    }

    /**
     * Follows the same flow as the other onLogin, but carries msg and a nested ext object instead
     * of pgid and channel.
     */
    public static void onLogin(final int status,String userId, String token, String msg, JSONObject ext){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );
            if (checkString(userId)){
                jsonObj.put("userId", userId);
            }
            if (checkString(token)){
                jsonObj.put("token", token);
            }
            if (checkString(msg)){
                jsonObj.put("msg", msg);
            }

            // JSONObject.toString gives at least "{}" even for an empty object, so ext is added
            // whenever it is non-null; here it is stored as a nested object, whereas onSwitch with
            // ext stores its text.
            if (checkString(ext.toString())){
                jsonObj.put("ext", ext);
            }

            final String jsonString = jsonObj.toString();
            if (loginFuncId != 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }
    /**
     * Reports an account switch to the switch handle; the JSON text is built only when a switch
     * handle is registered.
     */
    @SuppressLint("ShowToast")
    public static void onSwitch(final int status,String userId, String token,String msg){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );
            if (checkString(token)){
                jsonObj.put("token", token);
            }

            if (checkString(userId)){
                jsonObj.put("userId", userId);
            }

            if (checkString(msg)){
                jsonObj.put("msg", msg);
            }

            if (switchFuncId != 0){
                final String jsonString = jsonObj.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }
    /**
     * Stores ext as a string value, so it arrives as escaped JSON text inside the outer object,
     * and posts the result to the handle held in loginFuncId.
     */
    public static void onSwitch(final int status,String userId, String token,String msg, JSONObject ext){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );
            if (checkString(userId)){
                jsonObj.put("userId", userId);
            }
            if (checkString(token)){
                jsonObj.put("token", token);
            }
            if (checkString(msg)){
                jsonObj.put("msg", msg);
            }
            if (checkString(ext.toString())){
                jsonObj.put("ext", ext.toString());
            }

            final String jsonString = jsonObj.toString();
            if (loginFuncId != 0 ){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }

    /**
     * Sends status and an optional msg to the logout handle, then restores full screen as the
     * other callbacks do.
     */
    public static void onLogout(final int status,String msg){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );
            if ( checkString(msg) ){
                jsonObj.put("msg", msg);
            }

            final String jsonString = jsonObj.toString();
            if (logoutFuncId != 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutFuncId, jsonString);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }

    /**
     * Uses the same pattern for payments: status plus an optional msg go to the pay handle, and
     * with no pay handle registered only the full-screen call has an effect.
     */
    @SuppressLint("ShowToast")
    public static void onPay(final int status, final String msg){
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status", status );

            if (checkString(msg)){
                jsonObj.put("msg", msg);
            }

            final String jsonString = jsonObj.toString();
            if (payFuncId != 0){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }
}
