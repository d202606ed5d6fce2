/*
 * Gathers device and system details for callers: Build constants, a system property read through
 * reflection, telephony identifiers, a label for the network operator and a screen-size test.
 * Every member is static, and the class keeps no mutable state. getIMEI checks the runtime type of
 * its argument and hands it to one of four private helpers. Each helper reads the device ID at
 * once when READ_PHONE_STATE is granted or the API level is below 23. Otherwise it asks
 * PermissionManager for the permission, checks the grant once more, and falls back to "unknown".
 */
package com.prinodor.lssuedsdk.bean.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prinodor.baselibrary.utils.LogUtils;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AndroidOSInfo {

    /**
     * miui 版本名
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * miui 版本号
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    /**
     * miui内部空间
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 获取 android SDK int 版本号
     *
     * @return android SDK int
     */
    @SuppressLint("NewApi")
    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取 android 系统版本号
     *
     * @return android 系统版本号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     *
     * @return 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns true only when the build display id from system properties contains "flyme". An
     * empty id gives false, and so does null, which getSystemProperty returns when reflection
     * fails and which TextUtils.isEmpty treats as empty. The first test is case-sensitive. The
     * second lower-cases the id, so a mixed-case id matches only through the second test.
     */
    public static boolean isMeizuFlymeOS() {
        String displayId = getSystemProperty("ro.build.display.id", "");
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        return displayId.contains("flyme")
                || displayId.toLowerCase().contains("flyme");
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so it is looked up by name and
     * its static get(String, String) is called through reflection. On success the result is the
     * property value, or defaultValue when the property is unset. Each of the five caught
     * reflection failures is logged and returns null rather than defaultValue, so callers must
     * handle null as well as the default.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // The Class object is passed as the receiver; Method.invoke ignores the receiver for a
            // static method.
            return (String) get.invoke(clz, key, defaultValue);
        } catch (ClassNotFoundException e) {
            LogUtils.i("SystemUtil" + "=================>" + e.getMessage());
            return null;
        } catch (NoSuchMethodException e) {
            LogUtils.i("SystemUtil" + "=================>" + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            LogUtils.i("SystemUtil" + "=================>" + e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            LogUtils.i("SystemUtil" + "=================>" + e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            LogUtils.i("SystemUtil" + "=================>" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取设备硬件信息
     *
     * @return 硬件信息
     */
    @SuppressLint("NewApi")
    public static String getDeviceInfo() {
        // Builds one newline-separated report: each line is a Chinese label followed by a Build
        // value. Each label and value are concatenated before being appended. A null field, such
        // as Build.getRadioVersion() when no radio version is known, appears in the text as
        // "null".
        return new StringBuffer().append("主板：" + Build.BOARD).append("\n系统启动程序版本号："
                + Build.BOOTLOADER).append("\n系统定制商：" + Build.BRAND)
                .append("\ncpu指令集：" + Build.CPU_ABI).append("\ncpu指令集2：" + Build.CPU_ABI2)
                .append("\n设置参数：" + Build.DEVICE).append("\n显示屏参数：" + Build.DISPLAY)
                .append("\n无线电固件版本：" + Build.getRadioVersion()) // 无线电固件版本
                .append("\n硬件识别码：" + Build.FINGERPRINT).append("\n硬件名称：" + Build.HARDWARE)
                .append("\nHOST：" + Build.HOST).append("\n修订版本列表：" + Build.ID)
                .append("\n硬件制造商：" + Build.MANUFACTURER).append("\n版本：" + Build.MODEL)
                .append("\n硬件序列号：" + Build.SERIAL) // 硬件序列号
                .append("\n手机制造商：" + Build.PRODUCT).append("\n描述Build的标签：" + Build.TAGS)
                .append("\nTIME：" + Build.TIME).append("\nbuilder类型：" + Build.TYPE)
                .append("\nUSER：" + Build.USER).toString();
    }

    /**
     * 获取 IMEI
     *
     * @return IMEI
     */
    public static String getIMEI(Object object) {
        // The order of these tests matters. FragmentActivity extends Activity, so it must be
        // tested before the plain Activity case, or support activities would go to
        // getIMEIofAppActivity. The support Fragment and the platform Fragment are separate types,
        // and each has its own helper. Any other object, including null, gets "unknown" without
        // any call to telephony.
        if (object instanceof Fragment) {
            return getIMEIofFragment((Fragment) object);
        } else if (object instanceof android.app.Fragment) {
            return getIMEIofAppFragment((android.app.Fragment) object);
        } else if (object instanceof FragmentActivity) {
            return getIMEIofActivity((FragmentActivity) object);
        } else if (object instanceof Activity) {
            return getIMEIofAppActivity((Activity) object);
        }
        return "unknown";
    }

    /**
     * Returns null for a null fragment. It returns the device ID when the permission is granted or
     * on API levels below 23, and "unknown" otherwise, including when no TelephonyManager is
     * returned. Unlike the private helpers, it never requests the permission.
     */
    public static String getIMEI2(android.app.Fragment object) {
        if (object == null) {
            return null;
        }
        android.app.Activity context = object.getActivity();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

    /**
     * Activity path. It reads the ID directly when granted or on API levels below 23. Otherwise it
     * requests READ_PHONE_STATE, then checks again at once. The result is the ID only if the
     * permission is already granted when the request call returns.
     */
    private static String getIMEIofAppActivity(final android.app.Activity context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            }
            try {
                // The callback methods are empty, so nothing is done when the user answers later.
                // An exception thrown by the request call is printed, and the method returns
                // "unknown" without checking again.
                PermissionManager.getInstance().requestPermissions(context,
                        Manifest.permission.READ_PHONE_STATE,
                        new PermissionCallBack() {

                            @Override
                            public void accept(String permission) {

                            }

                            @Override
                            public void reject(String permission) {

                            }

                            @Override
                            public void alwaysReject(String permission) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                return "unknown";
            }
            // The grant is checked again right after the request call returns, without waiting for
            // any callback.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

    /**
     * Follows the same steps as getIMEIofAppActivity, but hands the FragmentActivity to
     * PermissionManager.requestPermissions.
     */
    private static String getIMEIofActivity(final FragmentActivity context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            }
            try {
                // The request is made with an empty callback. A thrown exception gives "unknown",
                // and a normal return leads to the second permission check below.
                PermissionManager.getInstance().requestPermissions(context,
                        Manifest.permission.READ_PHONE_STATE,
                        new PermissionCallBack() {

                            @Override
                            public void accept(String permission) {

                            }

                            @Override
                            public void reject(String permission) {

                            }

                            @Override
                            public void alwaysReject(String permission) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                return "unknown";
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

    /**
     * Platform-fragment path. The TelephonyManager comes from the host activity, while both
     * permission checks use fragment.getContext(). This is the only helper that passes a null
     * callback to requestPermissions.
     */
    private static String getIMEIofAppFragment(final android.app.Fragment fragment) {
        android.app.Activity context = fragment.getActivity();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(fragment.getContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            }
            // This is a separate if rather than an else-if. It behaves the same as in the other
            // helpers because the branch before it returns.
            if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            }
            try {
                PermissionManager.getInstance().requestPermissions(fragment,
                        Manifest.permission.READ_PHONE_STATE,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
                return "unknown";
            }
            if (ActivityCompat.checkSelfPermission(fragment.getContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

    /**
     * Support-fragment path. The TelephonyManager comes from the host activity, and permission is
     * checked against fragment.getContext(). The request, the empty callbacks and the second check
     * follow the same order as the activity helpers.
     */
    private static String getIMEIofFragment(final Fragment fragment) {
        Activity context = fragment.getActivity();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(fragment.getContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            } else if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId();
            }
            try {
                // The support Fragment itself is passed to requestPermissions, not its activity.
                PermissionManager.getInstance().requestPermissions(fragment,
                        Manifest.permission.READ_PHONE_STATE,
                        new PermissionCallBack() {

                            @Override
                            public void accept(String permission) {

                            }

                            @Override
                            public void reject(String permission) {

                            }

                            @Override
                            public void alwaysReject(String permission) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                return "unknown";
            }
            if (ActivityCompat.checkSelfPermission(fragment.getContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return tm.getDeviceId();
            }
            return "unknown";
        } else {
            return "unknown";
        }
    }

    /**
     * 获取 AndroidId
     *
     * @param context context
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // Looks up the ANDROID_ID key through the content resolver of the given context.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取 ICCID
     *
     * @param context context
     * @return ICCID
     */
    public static String getIccid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取 IMSI (运营商用于唯一确定手机用户身份的信息)
     *
     * @param context context
     * @return IMSI
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * 获取 当前局部信息
     *
     * @param context 上下文
     * @return 当前运营商名称
     */
    public static String getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the MCC followed by the MNC as a digit string, so prefix
        // tests select the label.
        String operator = telephonyManager.getNetworkOperator();

        if (operator != null) {
            // "46000" and "46002" both map to the first label, while "46001" and "46003" each have
            // their own. For example, "46001" fails the first test and matches the second branch.
            // Any other code, an empty string or null falls through to "未知".
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                //中国移动
                return "中国移动";
            } else if (operator.startsWith("46001")) {
                //中国联通
                return "中国联通";
            } else if (operator.startsWith("46003")) {
                //中国电信
                return "中国电信";
            }
        }
        return "未知";
    }

    /**
     * 是否是平板
     *
     * @param context 上下文
     * @return 是否是平板
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE.
        // LARGE and XLARGE count as a pad. SMALL, NORMAL and UNDEFINED (0) do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
