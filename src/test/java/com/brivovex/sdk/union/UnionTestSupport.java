package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Intent;

import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.ProjectManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import sdktest.Async;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Union SDK keeps its init in statics and ignores a second init, as in a real process: the
 * first test that needs it runs the init the LW SDK runs (project "norteria"), and its outcome is
 * kept here for the init test.
 */
public final class UnionTestSupport {
    public static Activity game;
    public static Object initResult;

    private UnionTestSupport() {
    }

    public static Activity initOnce() {
        // A null init context means no init has run in this process. A second init would be
        // ignored anyway, so one outcome serves every test.
        if (UnionSDK.getInstance().getInitContext() == null) {
            game = Robolectric.buildActivity(Activity.class).setup().get();
            ProjectManager.getInstance().getProject("norteria").init(game, new Listener() {
                @Override
                public void onSuccess(Object result) {
                    initResult = result;
                }

                @Override
                public void onFailure(int code, String message) {
                    // The code is stored as an Integer, so the init test's text comparison fails
                    // whenever init failed.
                    initResult = code;
                }
            });
            // init reports once the page URLs are in; the pay types (Toutiao on) come on their own
            Async.await(() -> initResult != null && ThirdSdkInfo.TTinfo.isTtUp());
        }
        return UnionSDK.getInstance().getInitContext();
    }

    /** Records an ICallback answer. */
    public static class Callback implements ICallback {
        public Integer code;
        public JSONObject result;

        @Override
        public void onFinished(int code, JSONObject result) {
            this.code = code;
            this.result = result;
        }

        public Callback await() {
            // A null code means no answer yet; poll until onFinished has set one.
            Async.await(() -> code != null);
            return this;
        }
    }

    /** Records an LW listener answer. */
    public static class Listener implements LWCallBackListener<Object> {
        public Object success;
        public Integer failure;

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onFailure(int code, String message) {
            failure = code;
        }
    }

    /** The next activity the given one started of that class (skipping others, e.g. permission requests). */
    public static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes each intent it returns, so skipped intents are lost and a
        // match is never found twice.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents with no component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }
}
