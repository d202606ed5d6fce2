/*
 * Robolectric tests that drive the float button, the user centre and the H5 pay screen from the
 * game activity that JyScreenTestBase sets up. Tests that need a player first log in through the
 * real login screen with loggedIn. Each test then follows the Intent a screen starts, builds that
 * activity and inspects its WebView: the loaded URL, the settings, the WebViewClient and the
 * registered JavaScript interfaces. Results are checked against the orders the server recorded,
 * the toasts shown and the users LocalDataStore saved. The main looper is idled after bridge calls
 * so that work they post has run before the assertions.
 */
package com.galmeren.jysdklib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.enfloatview.EnFloatingView;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.mvp.Imp.PayPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.pay.PayJsplugin;
import com.galmeren.jysdklib.pay.SimplePayment;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import sdkserver.JyEndpoints;
import sdkserver.JyEndpoints.Account;
import sdkserver.SdkServer;
import sdktest.Async;

/** The float button and user centre, and the official H5 pay screen. */
public class FloatPayScreensTest extends JyScreenTestBase {

    /**
     * Creates a new server account with password "secret1" and logs it in through the login
     * screen, then blocks until the game's callback has received a result. The float button and
     * the pay order both depend on this login, as the no-login tests below show.
     */
    private Account loggedIn() {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", freshPhone());
        login(loginScreen(), a.username, "secret1");
        Async.await(() -> !results.isEmpty());
        return a;
    }

    /**
     * Runs the main-looper tasks due within the next 200 ms, so work that the JavaScript bridge
     * methods post to the main thread has finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns the "passwd" entry of the first saved user whose "username" matches exactly, or null
     * when no saved user matches.
     */
    private static String savedPassword(String username) {
        for (Map<String, String> user : LocalDataStore.getAllLocalUsers()) {
            if (user.get("username").equals(username)) {
                return user.get("passwd");
            }
        }
        return null;
    }

    @Test
    public void floatButtonAfterLoginOpensTheUserCentre() throws Exception {
        Account a = loggedIn();
        EnFloatingView button = FloatingView.get().getView();
        // After login the float button is attached directly to the game's content view, and
        // clicking it needs that login.
        assertSame(game.findViewById(android.R.id.content), button.getParent());

        assertTrue(button.performClick());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(JYSDKUserCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the user centre detaches the button from the game, and closing the centre puts
        // it back, as the end of this test checks.
        assertNull(button.getParent());
        ActivityController<JYSDKUserCenterActivity> centre =
                Robolectric.buildActivity(JYSDKUserCenterActivity.class, intent).setup();
        WebView web = centre.get().getWebView();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The centre page URL carries the logged-in account's user_id and sdk_token plus a
        // non-empty sign.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("sdk.jyhost.example", page.getHost());
        assertEquals(a.uid, page.getQueryParameter("user_id"));
        assertEquals(a.sdkToken, page.getQueryParameter("sdk_token"));
        assertFalse(page.getQueryParameter("sign").isEmpty());

        // the page tells the app a new password; one from another site is ignored
        UserCenterPresenterImp.JSInterface js =
                (UserCenterPresenterImp.JSInterface) shadowOf(web).getJavascriptInterface("UserCenterJSNative");
        // Calls the bridge as the page would, with a JSON body holding the username and new
        // password; the idle lets the local save happen before the check.
        js.onEditPassSuccess("{\"username\":\"" + a.username + "\",\"password\":\"newpass1\"}");
        idle();
        assertEquals("newpass1", savedPassword(a.username));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://other.example/x", null);
        js.onEditPassSuccess("{\"username\":\"" + a.username + "\",\"password\":\"evil999\"}");
        idle();
        // The stored password is still the first one, because the client last saw a page start on
        // other.example before this call.
        assertEquals("newpass1", savedPassword(a.username));

        click(centre.get(), "close");
        // Destroying the centre is what returns the float button to the game's content view.
        centre.pause().stop().destroy();
        assertSame(game.findViewById(android.R.id.content), button.getParent());
    }

    @Test
    public void floatButtonWithoutLoginOnlyWarns() {
        // With no login, the click is still handled (returns true), but it only shows the toast
        // and starts no activity.
        assertTrue(FloatingView.get().getView().performClick());
        assertEquals("登录异常！请重新登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Builds a fully filled pay parameter, and each call gets a new fresh() cpBill, so every order
     * has a distinct CP bill.
     */
    private static JYPayParam order() {
        JYPayParam p = new JYPayParam();
        p.setProductId("p6");
        p.setProductName("60 gems");
        p.setProductDesc("gems");
        p.setPrice(6.0f);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("s1");
        p.setServerName("one");
        p.setCpBill(fresh("bill"));
        p.setExtension("ext");
        return p;
    }

    @Test
    public void payOrderChannelChoiceOpensThePayPageAndItsBridgeEndsIt() {
        Account a = loggedIn();
        JYPayParam p = order();
        new PayPresenterImp().payOfficeOrder(p, game);
        // payOfficeOrder returns before the channel dialog appears, so the test waits for the
        // dialog.
        Async.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView channels = dialog.getListView();
        assertEquals(2, channels.getAdapter().getCount());
        // Picks the second of the two channels, which the URL check below expects to be "wxpay".
        assertTrue(shadowOf(channels).performItemClick(1));

        JYSdkPayActivity pay = next(game, JYSdkPayActivity.class);
        // The pay WebView is the first child of the "container" FrameLayout.
        WebView web = (WebView) ((FrameLayout) v(pay, "container")).getChildAt(0);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/sdk/pay", page.getPath());
        // The presenter sets the order id on p, and the server stored that order under the
        // logged-in user's uid.
        assertEquals(p.getOrderID(), page.getQueryParameter("order_id"));
        assertEquals(a.uid, JyEndpoints.ORDERS.get(p.getOrderID()).get("user_id"));
        assertEquals("wxpay", page.getQueryParameter("pay_channel"));
        assertEquals("1", page.getQueryParameter("is_native"));
        assertNotNull(page.getQueryParameter("sign"));
        // The back button is hidden on a pay page opened from a native order, but it is visible
        // when the page is opened by URL, as the last test shows.
        assertEquals(View.GONE, v(pay, "goback").getVisibility());

        ((PayJsplugin) shadowOf(web).getJavascriptInterface("androidPayJSPlug")).paySuccess();
        idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void partnerPayNoticeShowsTheServersRefusal() {
        // The partner-pay route path is built from the partner id and the game package; it answers
        // with state 0 and a message, which must come back as the toast.
        server.route(HOST + "partner_pay/" + LoadConfig.JY_PARTNERID + "/" + LoadConfig.JY_GAME_PKG + "/",
                req -> SdkServer.obj("state", 0, "message", "订单不存在"));
        GameSdkLogic.getInstance().payPartneridPay(game, "o1");
        awaitToast("订单不存在");
    }

    @Test
    public void payOrderNeedsALoggedInPlayer() {
        new PayPresenterImp().payOfficeOrder(order(), game);
        // Without a login, the toast appears synchronously and no pay_order request reaches the
        // server.
        assertEquals("登录异常！请重新登录支付！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(HOST + "pay_order"));
    }

    @Test
    public void payPageSchemeOpensAndClosesWindowsAndPayFailEndsIt() {
        // Opens the pay page directly with a URL and the "alipay" channel; in this case the back
        // button shows.
        JYSdkPayActivity.startActivity(game, "https://sdk.jyhost.example/sdk/pay?from=sdk&order_id=1", "alipay");
        JYSdkPayActivity pay = next(game, JYSdkPayActivity.class);
        assertEquals(View.VISIBLE, v(pay, "goback").getVisibility());
        // Here the container is found inside "wrap_container", with its id resolved by name
        // through getIdentifier.
        WebView web = (WebView) ((FrameLayout) v(pay, "wrap_container").findViewById(
                pay.getResources().getIdentifier("container", "id", pay.getPackageName()))).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        new SimplePayment(game).openScheme(web, "jygame:closewin");
        // The single-slash "jygame:closewin" form is also consumed by the client, which returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(web, "jygame:closewin"));

        // An openwin link carries the target URL percent-encoded; it starts a second pay activity
        // that loads the decoded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "jygame://openwin?url=https%3A%2F%2Fpay.example%2Fq"));
        JYSdkPayActivity second = next(pay, JYSdkPayActivity.class);
        WebView web2 = (WebView) ((FrameLayout) v(second, "container")).getChildAt(0);
        assertEquals("https://pay.example/q", shadowOf(web2).getLastLoadedUrl());
        // The double-slash closewin finishes the first pay activity, while the second stays open.
        assertTrue(client.shouldOverrideUrlLoading(web, "jygame://closewin"));
        assertTrue(pay.isFinishing());

        ((PayJsplugin) shadowOf(web2).getJavascriptInterface("androidPayJSPlug")).payFail();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("支付失败"));
        assertTrue(second.isFinishing());
    }
}
