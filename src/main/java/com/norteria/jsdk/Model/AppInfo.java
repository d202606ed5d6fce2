/*
 * Reads SDK identifiers from the application's manifest meta-data and caches each one in a static
 * field. Later calls then return the first value read, even without a Context. Each getter returns
 * its cache if set, returns a fallback for a null context, and otherwise queries PackageManager
 * with GET_META_DATA. It stores String.valueOf of the entry, so a missing key yields the text
 * "null", which is then cached.
 */
package com.norteria.jsdk.Model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String XML_J_GAMEID = "J_GAME_ID";
    private static String XML_J_GAMESECRET = "J_GAME_SECRET";
    private static String XML_APPKEY = "YW_APPKEY";
    private static String XML_J_CHANNELID = "JY_CHANNEL_ID";
    /**
     * Holds the same key as XML_APPKEY, so getGameId and getAPPKEY read the same meta-data entry.
     */
    private static String XML_J_CHANNEL_GAMEID = "YW_APPKEY";

    private static String appId = null;
    private static String gameSecret = null;
    private static String appkey = null;
    /**
     * Zero means not loaded; getJCHANNEL caches only a nonzero parsed value.
     */
    private static int channelId = 0;
    private static String channelGameId = null;

    /**
     * Only NameNotFoundException is caught here, so any other exception thrown while reading the
     * meta-data reaches the caller.
     */
    public static String getJGAMEID(Context context) {
        try {
            if (appId != null) {
                return appId;
            }
            if (context == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appId = String.valueOf(appInfo.metaData.get(XML_J_GAMEID));
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJGAMESECRET(Context context) {
        try {
            if (gameSecret != null) {
                return gameSecret;
            }
            if (context == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            gameSecret = String.valueOf(appInfo.metaData.get(XML_J_GAMESECRET));
            return gameSecret;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAPPKEY(Context context) {
        try {
            if (appkey != null) {
                return appkey;
            }
            if (context == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appkey = String.valueOf(appInfo.metaData.get(XML_APPKEY));
            return appkey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the string getters, it catches every exception: a missing or non-numeric value makes
     * parseInt throw, and the method returns 1. A null context returns 0, and neither fallback is
     * cached.
     */
    public static int getJCHANNEL(Context context) {
        try {
            if (channelId != 0) {
                return channelId;
            }
            if (context == null) {
                return 0;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = Integer.parseInt(String.valueOf(appInfo.metaData.get(XML_J_CHANNELID)));
            return channelId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Takes an Activity rather than a Context and, like getJCHANNEL, catches every exception,
     * returning null.
     */
    public static String getGameId(Activity context) {
        try {
            if (channelGameId != null) {
                return channelGameId;
            }
            if (context == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelGameId = String.valueOf(appInfo.metaData.get(XML_J_CHANNEL_GAMEID));
            return channelGameId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
