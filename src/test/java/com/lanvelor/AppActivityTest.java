/*
 * Robolectric tests of AppActivity as the game's launcher activity, and of the static helpers that
 * Lua calls for device facts, clipboard, links, Wi-Fi and network state, battery and signal,
 * directory removal, push alarms and crash-report user ids. Before each test, setUp starts the SDK
 * server, calls JySignIn.freshProcess and drives a new AppActivity to resumed; tearDown pauses,
 * stops and destroys that activity and stops the server. The ProcessMemory shadow fixes the memory
 * figures the activity manager reports, so the memory reading has a known value. Assertions read
 * either the platform shadows or the log entries that logged() searches.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.buglySdk.BuglySdk;
import com.lanvelor.obbSdk.ObbActivity;
import com.prinodor.JySignIn;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import sdkserver.SdkServer;
import sdktest.Async;

/** The game host from its launch, and the device utilities, notifications and crash reporting Lua calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.ProcessMemory.class)
public class AppActivityTest {
    /** The device's figure for this process (Robolectric has none): 3 MB private dirty. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Ignores which pids are asked for and always answers a single entry, so a caller that
         * reads index 0 gets these figures.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Dalvik 1024 plus native 2048 adds up to 3072, the value deviceUtilitiesAnswerLua
            // expects from UtilSdk.getMemeryInfo.
            info.dalvikPrivateDirty = 1024;
            info.nativePrivateDirty = 2048;
            return new Debug.MemoryInfo[] {info};
        }
    }

    /**
     * Each test gets a new server, controller and activity; setUp creates them and tearDown ends
     * them.
     */
    private SdkServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before setup() so that any request made while the activity is
        // being created finds it running.
        server = SdkServer.start();
        JySignIn.freshProcess();
        // setup() takes the activity through create, start and resume, so each test begins with a
        // visible, resumed game activity.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The steps run in lifecycle order from resumed; a test that pauses the controller must
        // resume it again before it ends.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Runs every task queued on the main looper whose time has come, so broadcasts, alarms and
     * posted work finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchesAsTheGameHost() {
        // The package's launch intent has to resolve to AppActivity itself, not to a splash or SDK
        // screen.
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        assertSame(activity, Cocos2dxHelper.getActivity());
        // The single FLAG_KEEP_SCREEN_ON bit has to be set among the window flags; any other flags
        // may also be present.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // FULLSCREEN (4) together with HIDE_NAVIGATION (2) makes 6; masking the decor's visibility
        // with 6 equals 6 only when both bits are set, so 4 alone would fail.
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);
        // The most recent wake lock created must be held while the activity is resumed; after the
        // pause below it must be released.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertTrue(logged("Bugly", "init"));
        // The init-success log is awaited rather than asserted at once, because it is written
        // later than setup() returns.
        Async.await(() -> logged("wzc", "初始化成功"));

        BuglySdk.setUserId("21_10001");
        assertTrue(logged("Bugly", "21_10001"));

        // Pausing has to release the wake lock and forward onPause to both SDKs; the resume that
        // follows returns the activity to the state tearDown expects.
        controller.pause();
        assertFalse(wakeLock.isHeld());
        assertTrue(logged("LWSDK", "onPause") && logged("GalmerenModel", "onPause"));
        controller.resume();

        // Back has to open a dialog and leave the activity running rather than finish it.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceUtilitiesAnswerLua() throws Exception {
        // no phone-state permission, and Wi-Fi answers the system's placeholder MAC: ANDROID_ID it is
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // getDeviceInfo answers a JSON string, so it is parsed before each key is read.
        JSONObject info = new JSONObject(UtilSdk.getDeviceInfo());
        assertEquals("a1b2c3d4e5f60718", info.getString("deviceId"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("isShowOtherInfo"));
        assertTrue(UtilSdk.isLuaInit());

        // The text includes non-ASCII characters, to show they reach the primary clip unchanged.
        UtilSdk.setClipboard("礼包码 A1B2");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UtilSdk.openUrl("https://forum.game.example/notice");
        // Opening a URL must start an ACTION_VIEW intent whose data is exactly the given URL;
        // getNextStartedActivity takes that intent off the queue.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://forum.game.example/notice", view.getDataString());

        // 3072 is the 1024 plus 2048 that the ProcessMemory shadow reports.
        assertEquals(3072f, UtilSdk.getMemeryInfo(), 0f);

        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off through the manager so that getWifiState must report the manager's
        // own state rather than a value of its own.
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());

        assertTrue(UtilSdk.isNetworkAvailable());
        // With no active network info, the reported availability has to become false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(UtilSdk.isNetworkAvailable());

        // Level 45 out of scale 50 is 45 * 100 / 50 = 90 percent, the power value asserted below.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                        List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-65).build())).build());
        // Idling delivers the battery broadcast and the signal-strength change on the main looper
        // before getOtherInfo reads them.
        idle();
        JSONObject other = new JSONObject(UtilSdk.getOtherInfo());
        assertEquals(90, other.getInt("power"));
        assertEquals(2, other.getInt("signal"));
        // a GSM strength the platform doesn't know (as on LTE or CDMA only) is 99: no bar
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                        List.of(CellSignalStrengthGsmBuilder.newBuilder().build())).build());
        idle();
        assertEquals(0, new JSONObject(UtilSdk.getOtherInfo()).getInt("signal"));

        UtilSdk.hideKingKong();
        // The window attributes must hold exactly LOW_PROFILE, with no other visibility bits; the
        // launch test instead checks the decor view's bits.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getAttributes().systemUiVisibility);

        File dir = new File(activity.getFilesDir(), "update/res");
        // A nested directory that holds a file is built, so luaDeleteDir has to empty each level
        // before it can remove the top directory.
        assertTrue(dir.mkdirs() && new File(dir, "a.png").createNewFile());
        AppActivity.luaDeleteDir(new File(activity.getFilesDir(), "update").getPath());
        assertFalse(new File(activity.getFilesDir(), "update").exists());

        // With no expansion file mounted, the mount path comes back as an empty string, not null.
        assertEquals("", ObbActivity.getMountPath());
    }

    @Test
    public void pushMessageSetsAnAlarmWhoseReceiverShowsTheNotification() throws Exception {
        // The alarm is set one hour ahead, so it cannot fire during the test unless its
        // PendingIntent is sent by hand.
        long at = System.currentTimeMillis() + 3600_000L;
        FunmAndroid.pushMessage("{\"noticeId\":7,\"noticeStr\":\"体力已回满\",\"longTime\":" + at + "}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // An RTC_WAKEUP alarm at the exact longTime means the time in the JSON is used as
        // wall-clock milliseconds with no offset.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);

        // Firing the alarm's PendingIntent directly, then idling, runs the receiver without having
        // to wait out the hour.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the noticeId from the JSON, 7, which is also the key
        // cancelMessage uses.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("体力已回满", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getResources().getIdentifier("apush_icon", "drawable", activity.getPackageName()),
                notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Only one alarm was scheduled, so a null peek after cancelling by noticeId 7 shows that
        // no alarm remains.
        FunmAndroid.cancelMessage("{\"noticeId\":7}");
        assertNull(alarms.peekNextScheduledAlarm());

        // A boot broadcast has to reach the boot receiver, and the log line is the only visible
        // sign that it ran.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(logged("and_log", "BootReceiver onReceive"));
    }

    @Test
    public void pushMessageWithoutItsTimeOrNotJsonSetsNoAlarm() {
        // One message lacks longTime and the other is not JSON at all; both calls must return
        // without throwing and schedule nothing.
        FunmAndroid.pushMessage("{\"noticeId\":8,\"noticeStr\":\"活动开始\"}");
        FunmAndroid.pushMessage("noticeId=9");
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /**
     * True when any captured log entry has exactly this tag and a message that contains the text
     * anywhere.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
