/*
 * Hosts the Cocos2d-x game view and ties device behavior and several SDK helpers into the activity
 * lifecycle. onCreate hides the system bars, starts the helper SDKs and keeps the screen on. It
 * also builds a sensor listener that, while system auto-rotate is on, switches between landscape
 * and reverse landscape and tells Lua through setOrientation. onResume takes a fresh wake lock and
 * enables the listener, and onPause releases and disables them; both also forward to UserSdk and
 * MonitorPowerSignal. Static helpers delete a directory tree recursively.
 */
package com.lanvelor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.buglySdk.BuglySdk;
import com.lanvelor.dataSdk.DataSdk;
import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;
import com.lanvelor.xunfeiSdk.XunFeiSdk;
import com.prinodor.lssuedsdk.LWSDK;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private ContentResolver mContentResolver;
    /**
     * These codes belong to this class and are sent to Lua as is; setOrientation maps them to
     * ActivityInfo constants.
     */
    static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 1;
    static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
    static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 3;
    private OrientationEventListener mOrientationDetector;

    private static final String appSettingFile = "lanvelorSetting";
    private static final String versionCode = "versionCode";

    private static final String TAG = "AppActivity";

    /**
     * A new lock replaces this on every onResume and is released in onPause, so the acquire and
     * release calls stay paired.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doHideSoftKey();
        // DO OTHER INITIALIZATION BELOW

        BuglySdk. onCreate(savedInstanceState);
        DataSdk.   onCreate(savedInstanceState);
        UserSdk.   onCreate(savedInstanceState);
        XunFeiSdk. onCreate(savedInstanceState);
        MonitorPowerSignal. onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContentResolver = getContentResolver();

        // Must follow the resolver assignment above, because setBoolean writes through
        // mContentResolver.
        setLockPatternEnabled(false);

        // 自动旋转开启时，才根据重力感应切换横屏方向
        mOrientationDetector = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Auto-rotate is reread on each sensor callback, so a change in system settings
                // takes effect at once. A missing setting counts as off.
                int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (autoRotate != 0) {   // 自动旋转开启
                        if (orientation != ORIENTATION_UNKNOWN) {
                            int requestedOrientation = getRequestedOrientation();
                            // Degrees run from 0 to 359. Readings from 226 to 314 map to LANDSCAPE
                            // and 46 to 134 map to REVERSE_LANDSCAPE. For example, 270 gives 2 and
                            // 90 gives 3, while readings near 0 or 180 change nothing.
                            if (orientation >270-45 && orientation < 270+45) {   // 横屏

                                // Comparing with the current request skips redundant calls, since
                                // the listener fires on every small tilt within the same range.
                                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    setOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            } else if (orientation >45 && orientation < 135) {    // 向右横屏
                                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                    setOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                }
                            }
                        }

                }
            }
        };
    }

    /**
     * Applied in onCreate, onResume and on focus changes because the system can reset these
     * visibility flags.
     */
    private void doHideSoftKey() {
        View decorView = getWindow().getDecorView();
        // 全屏
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                // 隐藏导航栏的图标
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void setOrientation(final int orientation) {
        Log.d(TAG, "setOrientation: orientation=" + orientation);

        // Only the two landscape codes are applied. Any other value returns early, so Lua is not
        // told.
        switch (orientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                return;
        }

        // isLuaInit turns true once UtilSdk.getDeviceInfo has been called; before that the change
        // is applied but not reported. The Lua call is posted to the GL thread with the code as
        // text, such as "2".
        if (UtilSdk.isLuaInit()) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onOrientationChanged", "" + orientation);
                }
            });
        }
    }

    public void setFullScreen(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Replaces the window's whole systemUiVisibility with LOW_PROFILE, which dims the bars
        // instead of hiding them. UtilSdk.hideKingKong calls this.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);
    }

    private void checkVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            SharedPreferences settings = getSharedPreferences(appSettingFile, Context.MODE_PRIVATE);
            // On first run nothing is stored and 0 is read, so any nonzero installed versionCode
            // clears the writable path. The new version is saved only after deletion, and commit
            // writes synchronously.
            int lastVersion = settings.getInt(versionCode, 0);
            if (pi.versionCode != lastVersion) {
                Log.d(TAG, "clear writable path." + lastVersion + "->" + pi.versionCode);
                deleteDir(new File(Cocos2dxHelper.getCocos2dxWritablePath()));
                settings.edit().putInt(versionCode, pi.versionCode).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDir(File dir) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. listFiles can return null on an I/O error, which skips the children. Delete
        // results are ignored, so anything left behind is not reported.
        if (dir.isDirectory()) {
            File []files = dir.listFiles();
            if (files != null) {
                for (File file: files) {
                    deleteDir(file);
                }
            }
        }
        dir.delete();
    }

    public static void luaDeleteDir(String path) {
        deleteDir(new File(path));
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doHideSoftKey();

        //获得wakeLock对象
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        //点亮屏幕
        mWakeLock.acquire();
        // The listener runs only between resume and pause, so sensor-driven rotation happens only
        // in the foreground. The wake lock acquired above keeps the screen bright, and
        // ON_AFTER_RELEASE keeps it lit briefly after onPause releases the lock.
        mOrientationDetector.enable();

        UserSdk.onResume();
        MonitorPowerSignal.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放wakeLock（屏幕变暗）
        mWakeLock.release();
        mOrientationDetector.disable();

        UserSdk.onPause();
        MonitorPowerSignal.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSdk.onDestroy();
        MonitorPowerSignal.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to LWSDK after the framework has processed it.
        LWSDK.getInstance().onConfigurationChanged(this, newConfig);
        if(getResources().getConfiguration().orientation != SCREEN_ORIENTATION_LANDSCAPE){
            int orientation = getResources().getConfiguration().orientation;
        }
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Requests RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public void setLockPatternEnabled(boolean enabled) {
        setBoolean(Settings.Secure.LOCK_PATTERN_ENABLED, enabled);
    }

    private void setBoolean(String systemSettingKey, boolean enabled) {
        // Stores the flag as 1 or 0 in Settings.System through the resolver set in onCreate, so
        // this must not run before that assignment.
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        doHideSoftKey();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go only to UserSdk, and super is not called.
        UserSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, so the framework's state is already in outState when LWSDK receives
        // it.
        super.onSaveInstanceState(outState);

        LWSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish the activity unless
        // LWSDK does so.
        LWSDK.getInstance().onBackPressed(this);
    }
}
