/*
 * Exercises WebViewActivity and the JavaInterface registered on its WebViewBase, calling the
 * interface as the page's script would. WebViewActivityManager or PayManager starts the activity
 * from the game, and UiTest.open builds it. web and android then dig the WebViewBase and its
 * interface out of the content frame. Interface calls run against a local SdkServer
 * asynchronously, so the test polls with Async.await until the server's records show each effect.
 * The pay test follows an order into the cashier activity and back, then quits through the dialog.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.ui.UiTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.LianlianWebviewActivity;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;
import sdktest.Async;

/** WebViewActivity and its "android" object, called as the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = UiTest.game();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The WebViewBase is the content frame's first child; the cast fails if anything else is put
     * there first.
     */
    private static WebViewBase web(Activity screen) {
        return (WebViewBase) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JavaInterface android(Activity screen) {
        // Returns the object registered under INTERFACE_NAME, the one the page's script reaches.
        return (JavaInterface) shadowOf(web(screen)).getJavascriptInterface(JavaInterface.INTERFACE_NAME);
    }

    @Test
    public void userCentreAndBindPagesBindThePhoneAndChangeThePassword() {
        UiTest.logIn(game, "hero6301", "old6301", "6301");
        // The user centre URL takes the app key, the user name (not the uid) as uid, and the
        // device UUID.
        String page = COMMON_URL.getUserCenter() + "&appid=yw_appkey_3001&uid=hero6301&uuid="
                + DeviceInfo.getInstance(game).getDeviceUUID();
        // BIND_TEL starts WebViewActivity on the same URL as USER_CENTER; only the intent's URL
        // extra is checked here.
        WebViewActivityManager.getInstance().startWebViewActivity(game, ActionType.BIND_TEL, null, new Callback());
        assertEquals(page, open(game, WebViewActivity.class).getIntent().getStringExtra(WebViewActivity.PARAM_URL));
        WebViewActivityManager.getInstance().startWebViewActivity(game, ActionType.USER_CENTER, null, new Callback());
        Activity screen = open(game, WebViewActivity.class).get();
        assertEquals(page, shadowOf(web(screen)).getLastLoadedUrl());

        JavaInterface js = android(screen);
        js.sendSMSCode("13800006301");
        // sendSMSCode returns before the request is done; the test waits until the server has a
        // code for the phone.
        Async.await(() -> UnionEndpoints.smsCode("13800006301") != null);
        js.bindTel("13800006301", UnionEndpoints.smsCode("13800006301"));
        Async.await(() -> "13800006301".equals(UnionEndpoints.ACCOUNTS.get("hero6301").tel));
        js.unionChangePassword("old6301", "new6301");
        // The server stores the password as generatePassword's output, so the wait compares
        // against that, not the plain text.
        Async.await(() -> UserAction.getInstance().generatePassword("new6301")
                .equals(UnionEndpoints.ACCOUNTS.get("hero6301").password));

        js.openWebUrl("https://h5.sdkhost.example/h5sdk/news");
        // openWebUrl starts the next WebViewActivity from the current screen, not from the game,
        // so it is looked for there.
        Activity news = open(screen, WebViewActivity.class).get();
        assertEquals("https://h5.sdkhost.example/h5sdk/news", shadowOf(web(news)).getLastLoadedUrl());
        android(news).back2Game();
        assertTrue(news.isFinishing());
    }

    @Test
    public void payPageOrdersThroughTheCashierAndLeavingUnpaidReportsCancel() throws Exception {
        HashMap<String, Object> order = new HashMap<>();
        order.put("product", "60元宝");
        order.put("product_id", "p60");
        order.put("total_fee", 600);
        Callback pay = new Callback();
        // The last argument 1 makes PayManager open WebViewActivity on the pay URL.
        PayManager.getInstance().invokePay(game, order, pay, 1);
        ActivityController<WebViewActivity> page = open(game, WebViewActivity.class);
        WebViewActivity screen = page.get();
        assertEquals(COMMON_URL.URL_PAY, shadowOf(web(screen)).getLastLoadedUrl());

        // The 10 passed here shows up in the request path and cashier URL checked below.
        android(screen).invokePay(10, "{\"product\":\"60元宝\",\"product_id\":\"p60\",\"total_fee\":600}");
        // Waits for both the transaction id and the server's request record, since the cashier is
        // started only after the order request answers.
        Async.await(() -> JavaInterface.getTransactionId() != null && server.last("pay.sdkhost.example/api/request/10") != null);
        ActivityController<LianlianWebviewActivity> cashier = open(screen, LianlianWebviewActivity.class);
        assertEquals("https://pay.sdkhost.example/api/cashier/10", cashier.getIntent().getStringExtra("PARAM_URL"));
        // Leaving the cashier and pausing then resuming the page mimics returning from it; the
        // page then settles the order within the idled second.
        cashier.get().finish();
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(33, (int) pay.await().code);

        // Clears the code so the assertion below can only pass on a new callback from the quit
        // dialog.
        pay.code = null;
        android(screen).showPayQuitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(UIManager.getID(screen, "jh_dialog_pay_quit_btn_close")).performClick();
        // Closing the quit dialog reports code 34 with a null result and finishes the screen.
        assertEquals(34, (int) pay.code);
        assertNull(pay.result);
        assertTrue(screen.isFinishing());
    }
}
