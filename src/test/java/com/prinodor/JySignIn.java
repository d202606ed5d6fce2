package com.prinodor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.SdkLoginActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import sdkserver.JyEndpoints;

/** Plays the player at the live channel's (JY) login screen, which opens over the game. */
public final class JySignIn {
    /**
     * Keeps usernames and phone numbers from two calls in one run apart.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private JySignIn() {
    }

    /** A fresh process: nobody signed in to the channel yet, the SD card mounted. */
    public static void freshProcess() {
        UserAccountManager.getInstance().exit();
        JYSDKConfig.getInstance().exit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A new JY account (with a bound phone) on the stand-in server; its password is "secret1". */
    public static JyEndpoints.Account account() {
        int n = SEQ.incrementAndGet();
        // "137" plus eight digits: the modulo keeps eight and %08d pads, so 42 gives
        // "13700000042".
        return JyEndpoints.account("lw" + n + "x" + System.nanoTime() % 100000, "secret1",
                String.format("137%08d", (System.nanoTime() / 1000 + n) % 100000000));
    }

    /** Fills and submits the login screen the game started last. */
    public static void signIn(Activity game, JyEndpoints.Account account) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Skips anything started earlier, including intents without a component, until the login
        // screen is found.
        while (intent != null && (intent.getComponent() == null
                || !SdkLoginActivity.class.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        // Null here means the queue ran out before a login screen turned up.
        assertNotNull("no login screen", intent);
        SdkLoginActivity screen = Robolectric.buildActivity(SdkLoginActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(ResourcesUtil.getIdId(screen, "repeateMode"))).setText(account.username);
        ((TextView) screen.findViewById(ResourcesUtil.getIdId(screen, "edt_loginpassword"))).setText("secret1");
        screen.findViewById(ResourcesUtil.getIdId(screen, "btn_account_login")).performClick();
    }
}
