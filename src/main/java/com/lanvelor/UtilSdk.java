/*
 * Static helpers, reached through the current Cocos2d-x activity or context, that report device,
 * memory, network and power details and run UI actions. Device info and extra info come back as
 * JSON strings, and clipboard and URL actions are posted to the UI thread. bLuaInit starts false
 * and is set by getDeviceInfo. AppActivity.setOrientation reads it through isLuaInit before
 * calling into Lua, so orientation reports start with the first getDeviceInfo call.
 */
package com.lanvelor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.userSdk.MonitorPowerSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilSdk {

    private static final String TAG = "[Utils]";
    /**
     * Only ever set to true and never reset.
     */
    private static boolean  bLuaInit = false;

    public static boolean isLuaInit()
    {
        return bLuaInit;
    }

    /**
     * Returns JSON text, or null if anything throws. The device id is tried in order: IMEI if
     * permitted, then Wi-Fi MAC (unless it is the placeholder Android 6 and later return), then
     * ANDROID_ID.
     */
    public static String getDeviceInfo() {
        // Set before anything can throw, so the flag turns true even when this method returns
        // null.
        bLuaInit = true;
        String deviceInfoJson = null;
        try {
            JSONObject deviceInfo = new JSONObject();
            Activity act = Cocos2dxHelper.getActivity();
            String dev = "";
            if( ActivityCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm= (TelephonyManager) act.getSystemService(act.TELEPHONY_SERVICE);
                dev = tm.getDeviceId();//主机的IMEI号
            }
            if(TextUtils.isEmpty(dev)){
                //没有授权无法读取deviceId，获取deviceId为空时改用mac地址
                WifiManager wifi= (WifiManager) act.getSystemService(act.WIFI_SERVICE);//实例化WifiManager
                WifiInfo info=wifi.getConnectionInfo();//获取wifiInfo对象
                dev = info.getMacAddress();//获取mac地址后的deviceId
            }
            if(TextUtils.isEmpty(dev) || "02:00:00:00:00:00".equals(dev)){
                dev = android.provider.Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The JSON keys are deviceId, versionRelease, model, versionCode (an int), versionName
            // and isShowOtherInfo, which is always 1.
            deviceInfo.put("deviceId", dev);
            deviceInfo.put("versionRelease", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("model", android.os.Build.MODEL);

            PackageManager manager = act.getPackageManager();
            PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
            deviceInfo.put("versionCode", info.versionCode);
            deviceInfo.put("versionName", info.versionName);
            deviceInfo.put("isShowOtherInfo",1);
            deviceInfoJson = deviceInfo.toString();

        } catch(Exception e) {
            e.printStackTrace();
        }

        return deviceInfoJson;
    }

    public static void setClipboard(final String text){
        Log.d(TAG, "setClipboard:" + text);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text serves as both the clip's label and its content.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public static void openUrl(final String uri) {
        Log.d(TAG, "openUrl:" + uri);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                Cocos2dxHelper.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 返回当前程序的内存信息
     */
    public static float getMemeryInfo() {
        ActivityManager mActivityManager = (ActivityManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        // Queries only this process's pid, so the array has one entry. Total private dirty memory
        // is in kilobytes, for example 153600 for 150 MB, and is widened to float.
        Debug.MemoryInfo[] mMemInfo = mActivityManager
                .getProcessMemoryInfo(new int[] { myPid });
        return mMemInfo[0].getTotalPrivateDirty();
    }

    public static int getWifiState(){
        WifiManager wifiManager = (WifiManager)Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
        // Stays 0 when no WifiManager is available. Otherwise it holds a WifiManager.WIFI_STATE_*
        // code, such as 3 for enabled.
        int wifiState = 0;
        if(wifiManager != null){
            // 查看wifi状态
           wifiState = wifiManager.getWifiState();
        }

        return wifiState;
    }

    public static String getOtherInfo(){
        // Returns an empty string instead of null if building the JSON fails.
        String resualt = "";

        try {
            JSONObject infos = new JSONObject();
            infos.put("signal", MonitorPowerSignal.getSignal());
            infos.put("power", MonitorPowerSignal.getPower());
            resualt = infos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resualt;
    }

    public static boolean isNetworkAvailable(){
        ConnectivityManager connectivity = (ConnectivityManager)  Cocos2dxActivity.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // A null active network gives false. Otherwise both isConnected and the CONNECTED
            // state must hold.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    //隐藏底部
    public static void hideKingKong() {
        // The cast throws ClassCastException unless the current Cocos2d-x activity is an
        // AppActivity. After that, the bars are set to low profile.
        AppActivity act = (AppActivity)Cocos2dxHelper.getActivity();
        act.setFullScreen();
    }
}
