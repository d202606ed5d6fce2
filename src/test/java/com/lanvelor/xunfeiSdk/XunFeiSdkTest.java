/*
 * Robolectric tests of XunFeiSdk voice input started from Lua: setUp builds AppActivity, registers
 * six Lua handles, sets a voice directory under the app's files and clears the bridge's recorded
 * calls. Each test controls the microphone permission and the iflytek.heard property, starts
 * recognition and idles the main looper, then checks which handles the bridge called and in what
 * order.
 */
package com.lanvelor.xunfeiSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lanvelor.AppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/** Voice input as the game's Lua drives it: the recognizer's answers reach the Lua handlers. */
@RunWith(RobolectricTestRunner.class)
public class XunFeiSdkTest {
    /**
     * Arbitrary Lua function ids; handlesCalled reports the calls the bridge recorded in terms of
     * these numbers.
     */
    private static final int RESULT = 31, EVENT = 32, ERROR = 33, END = 34, BEGIN = 35, UPLOAD = 36;
    private SdkServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Recording directory for this test; the recognizer's files are expected directly under it.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        path = new File(activity.getFilesDir(), "voice").getPath();
        XunFeiSdk.registerXunfeiLuaFunc(RESULT, EVENT, ERROR, END, BEGIN, UPLOAD);
        XunFeiSdk.setXunFeiPath(path);
        // Registration and path setting may already have called handles, so the list starts empty
        // for the test.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void tearDown() {
        // The system property outlives the test, so it is cleared or the next test would hear the
        // same speech.
        System.clearProperty("iflytek.heard");
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Handle ids in the order the bridge recorded them, repeats included.
     */
    private static List<Integer> handlesCalled() {
        List<Integer> handles = new ArrayList<>();
        for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.calls) {
            handles.add(call.handle);
        }
        return handles;
    }

    @Test
    public void heardSpeechReachesTheResultAndUploadHandlers() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The heard text is given through this property; without it, recognition ends in an error,
        // as the next test shows.
        System.setProperty("iflytek.heard", "打开 背包");
        XunFeiSdk.startSpeechRecognizer("rec1");
        shadowOf(Looper.getMainLooper()).idle();

        // The order is BEGIN, then RESULT and UPLOAD, then END, with no ERROR or EVENT calls.
        assertEquals(List.of(BEGIN, RESULT, UPLOAD, END), handlesCalled());
        assertEquals("1", Cocos2dxLuaJavaBridge.last(RESULT));
        // The upload string joins the heard text, 5, the recording file path and the record id
        // with "&"; the file is named after the id passed to start.
        assertEquals("打开 背包&5&" + path + "/rec1.pcm&rec1", Cocos2dxLuaJavaBridge.last(UPLOAD));
        assertEquals(path + "/rec1.pcm", XunFeiSdk.getCurRecordFilePath());

        XunFeiSdk.stopSpeechRecognizer();
        XunFeiSdk.cancelSpeechRecognizer();
        // The permission granted above has to be reported as the string "yes", not a boolean.
        assertEquals("yes", XunFeiSdk.hasRecordPermission());
    }

    @Test
    public void nothingHeardGoesToTheErrorHandler() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        XunFeiSdk.startSpeechRecognizer("rec2");
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing heard, only BEGIN and ERROR are called, with no RESULT, UPLOAD or END.
        assertEquals(List.of(BEGIN, ERROR), handlesCalled());
    }

    @Test
    public void withoutTheMicrophonePermissionItAsksForItAndDoesNotListen() {
        System.setProperty("iflytek.heard", "你好");
        XunFeiSdk.startSpeechRecognizer("rec3");
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without the permission nothing reaches Lua, not even BEGIN, even though speech would
        // have been heard.
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }
}
