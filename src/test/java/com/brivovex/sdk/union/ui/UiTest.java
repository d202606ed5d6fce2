package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.UnionTestSupport;
import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import sdkserver.UnionEndpoints;

/** What the screen tests share: open what was started, click and type as a player, play a page. */
final class UiTest {
    private UiTest() {
    }

    /**
     * The game's activity for this test, once the SDK has been initialised (the SDK keeps the
     * first init's activity; a new one per test records what the screens start).
     */
    static Activity game() {
        // Init comes before the activity is built. The SDK keeps the first init's activity, so
        // only this one records what the screens start.
        UnionTestSupport.initOnce();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the activity of that class that `from` started, as the system would. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // This is null when `from` started nothing of that class; the assert then names the class.
        Intent intent = UnionTestSupport.started(from, type);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Takes down an activity that finished itself, as the system would. */
    static void close(ActivityController<?> controller) {
        assertTrue(controller.get().isFinishing());
        // This runs only after the screen called finish(). It completes the lifecycle the way the
        // system would.
        controller.pause().stop().destroy();
    }

    /**
     * Looks the view up by the SDK's resource name and fails with that name when the view is
     * absent.
     */
    static <T extends View> T view(Activity activity, String id) {
        T view = activity.findViewById(UIManager.getID(activity, id));
        assertNotNull(id, view);
        return view;
    }

    /** A tap, a second after the last one (the SDK's buttons drop double taps). */
    static void click(Activity activity, String id) {
        // Without the one-second step, two clicks in a row would count as a double tap and the
        // second would be dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view(activity, id).performClick();
    }

    static void type(Activity activity, String id, String text) {
        UiTest.<TextView>view(activity, id).setText(text);
    }

    /** A player who signed up and logged in: what the login page leaves, then the game's initUserInfo. */
    static void logIn(Activity game, String name, String password, String uid) {
        Callback signUp = new Callback();
        // The password is sent as generatePassword returns it, not as typed.
        UserAction.getInstance().signUp(name, UserAction.getInstance().generatePassword(password), signUp);
        // The rest only runs once sign-up has reported code 10.
        assertEquals(10, (int) signUp.await().code);
        UserInfo info = new UserInfo();
        info.setUserName(name);
        // Only the user name is stored; the third argument is null.
        UserManager.getInstance().storeUserInfo(game, info, null);
        UnionSDK.getInstance().initUserInfo("token_" + uid, uid, name);
    }

    /** Binds a phone to the logged-in player through the account backend. */
    static void bindPhone(String name, String tel) {
        Callback code = new Callback();
        UserAction.getInstance().requestSMSCode(tel, "bind", code);
        // A "bind" code has to be requested first; UnionEndpoints.smsCode then returns the code
        // the server issued for that number.
        assertEquals(22, (int) code.await().code);
        Callback bound = new Callback();
        UserAction.getInstance().bindTel(name, tel, UnionEndpoints.smsCode(tel), bound);
        assertEquals(32, (int) bound.await().code);
    }

    /** The page's script calls a Java handler through the bridge (yy:// signal, then its queue). */
    static void pageCalls(WebViewBase web, String handler, JSONObject data) throws Exception {
        // The data goes in as a JSON string, not a nested object. The callback id differs per
        // handler.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data.toString())
                .put("callbackId", "cb_" + handler);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The queue signal comes first and the fetched queue second. Both URLs must be taken by
        // the client, not loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        // URLEncoder writes a space as "+". The replace turns it into "%20" so the space survives
        // decoding.
        String queue = URLEncoder.encode(new JSONArray(Arrays.asList(message)).toString(), "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue.replace("+", "%20")));
    }
}
