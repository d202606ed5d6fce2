/*
 * Shared harness for the screen tests. Before each test it starts a new SdkServer, calls exit on
 * the account and config singletons, and builds a plain Activity that plays the game. The helpers
 * find views by resource name through ResourcesUtil, type into them and click them, then take the
 * Intent a screen started and build that activity with Robolectric. Asynchronous work is awaited
 * with Async.await. The game's callback appends every {code, model} pair to results, and loginData
 * reads them back by index.
 */
package com.galmeren.jysdklib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGApplication;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.JyEndpoints;
import sdkserver.SdkServer;
import sdktest.Async;

/** The JY screens as a player uses them, on the game's activity, against the stand-in JY server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JYGApplication.class)
public abstract class JyScreenTestBase {
    /**
     * A host-and-path prefix with no scheme; tests add endpoint names to it to register routes and
     * to look up the last request.
     */
    static final String HOST = "sdk.jyhost.example/sdk/";
    /**
     * Static counter shared by all tests in the JVM; fresh and freshPhone both advance it, so two
     * calls in the same nanosecond still give different values.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    SdkServer server;
    Activity game;
    final JYGLogicImp jy = JYGLogicImp.getInstance();
    /** what the game's login callback received: {code, json}. */
    final List<Object[]> results = new ArrayList<>();
    /**
     * Each delivery is recorded in order, so results.isEmpty() proves that nothing reached the
     * game.
     */
    final JYGCallback<Object> cb = (code, model) -> results.add(new Object[] {code, model});

    @Before
    public void setUpScreens() throws Exception {
        server = SdkServer.start();
        // Both singletons are reset before the game activity is built, because tests such as the
        // no-login ones need to start without a player.
        UserAccountManager.getInstance().exit();
        JYSDKConfig.getInstance().exit();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownScreens() {
        server.stop();
    }

    static String fresh(String prefix) {
        // For example, prefix "acc", counter value 3 and nanoTime % 100000 = 4521 give
        // "acc3x4521".
        return prefix + SEQ.incrementAndGet() + "x" + System.nanoTime() % 100000;
    }

    static String freshPhone() {
        // "139" plus an eight-digit value padded with zeros: a value of 42 gives "13900000042",
        // which is 11 characters.
        return String.format("139%08d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100000000);
    }

    /** The activity `from` started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the Intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Like next, it removes the Intent, but it only returns the class name and builds nothing; it
     * gives null when nothing was started.
     */
    static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static <V extends View> V v(Activity a, String id) {
        // The id is resolved by name at runtime; a missing view fails with the name as the
        // message.
        V view = a.findViewById(ResourcesUtil.getIdId(a, id));
        assertNotNull(id, view);
        return view;
    }

    static void type(Activity a, String id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    static void click(Activity a, String id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(id, v(a, id).performClick());
    }

    static void awaitToast(String text) {
        // Only the most recent toast is compared, so a later toast with different text hides an
        // earlier match.
        Async.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the screen for an SMS code and reads the one the server sent. */
    String smsCode(Activity a, String phone, String type) {
        type(a, "edt_phone", phone);
        click(a, "btn_get_code");
        awaitToast("验证码已发送");
        // Checks that the server's last send_code request had the expected type, then reads the
        // code the server issued for this phone.
        assertEquals(type, server.last(HOST + "send_code").get("type"));
        return JyEndpoints.smsCode(phone);
    }

    /** The login screen the game gets when nobody is saved. */
    SdkLoginActivity loginScreen() {
        // With no saved user, login opens SdkLoginActivity on the game.
        jy.login(game, cb);
        return next(game, SdkLoginActivity.class);
    }

    static void login(SdkLoginActivity screen, String name, String password) {
        // The account-name field's resource name is "repeateMode".
        type(screen, "repeateMode", name);
        type(screen, "edt_loginpassword", password);
        click(screen, "btn_account_login");
    }

    JSONObject loginData(int i) throws Exception {
        // Expects code 0; the model is a JSON string whose "data" object is returned.
        assertEquals(0, results.get(i)[0]);
        return new JSONObject((String) results.get(i)[1]).getJSONObject("data");
    }
}
