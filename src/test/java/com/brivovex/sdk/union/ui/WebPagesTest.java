/*
 * Drives the web login page and the web pay page hosted in WebActivityContainer, against a local
 * SdkServer started for each test. Each test calls the SDK as the game would, then builds the
 * WebActivityContainer that the game activity started, and plays the page's part. It does this
 * through the JS bridge (UiTest.pageCalls) or through the "android" JavaInterface, whose
 * javascript: calls pagePosts replays as form posts. Assertions cover the game callback's code and
 * result, stored user info, the URL each action loads, and Back cancelling login or pay. Every
 * test ends with close, which requires the page to have finished itself.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.ui.UiTest.close;
import static com.brivovex.sdk.union.ui.UiTest.open;
import static com.brivovex.sdk.union.ui.UiTest.pageCalls;
import static com.brivovex.sdk.union.ui.UiTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;

/** The web login and the web pay page in WebActivityContainer; the page's part is played through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only its own requests.
     */
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // UiTest.game initialises the SDK once per run but gives each test a new activity, so
        // started intents do not leak between tests.
        game = UiTest.game();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webLoginStoresTheAccountAndReportsIt() throws Exception {
        Callback login = new Callback();
        // Starting LOGIN makes the SDK start WebActivityContainer from the game; `login` receives
        // the result once the page reports back.
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        WebViewBase web = view(page.get(), "yw_login_webview");
        assertEquals(COMMON_URL.URL_LOGIN, shadowOf(web).getLastLoadedUrl());

        // The page's success handler gets user_id, user_name, session_id and bind_status; the
        // callback below shows them renamed to uid, user_name and authorize_code.
        pageCalls(web, "registLoginVerifySuccessFunction", new JSONObject().put("user_id", "6001")
                .put("user_name", "hero6001").put("session_id", "code6001").put("bind_status", "1"));
        assertEquals(0, (int) login.code);
        assertEquals("6001", login.result.getString("uid"));
        assertEquals("hero6001", login.result.getString("user_name"));
        assertEquals("code6001", login.result.getString("authorize_code"));
        assertEquals("hero6001", UserManager.getInstance().getStoredUSerInfo(game).getString("user_name"));
        // bind_status goes into the static COMMON_URL.bindStatus as well as the callback.
        assertEquals("1", COMMON_URL.bindStatus);
        close(page);
    }

    /** The page's script posts what the "android" object handed it (javascript:fn("params")); the server's answer. */
    private static JSONObject pagePosts(WebViewBase web, String function, String url) throws Exception {
        // The "android" object answers by loading a javascript: URL that calls `function` with a
        // single quoted JSON string.
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:" + function + "("));
        // The text between the first '(' and the last ')' is a JS string literal; wrapping it in
        // [] lets JSONArray unescape it. Example: javascript:quickReg("{\"ret\":1}") yields
        // ["{\"ret\":1}"], and getString(0) gives {"ret":1}.
        JSONObject params = new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
        FormBody.Builder form = new FormBody.Builder();
        // Each parameter becomes one form field, posted as the page's script would post it.
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            form.add(key, params.getString(key));
        }
        Request post = new Request.Builder().url(url).post(form.build()).build();
        // Posts synchronously on the SDK's own OkHttp client; try-with-resources closes the
        // response after the body is read.
        try (Response answer = OkHttpUtils.getInstance().getOkHttpClient().newCall(post).execute()) {
            return new JSONObject(answer.body().string());
        }
    }

    @Test
    public void loginPageSignsUpResetsAndLogsInThroughTheAndroidObject() throws Exception {
        Callback login = new Callback();
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        WebViewBase web = view(page.get(), "yw_login_webview");
        // The interface is read from WebViewBase's static getter, the same object the page's
        // script calls as "android".
        JavaInterface android = WebViewBase.getJavaInterface();

        // Each step calls the interface and then checks that the javascript: URL it produced,
        // posted to the matching endpoint, answers ret 1.
        android.quickReg("");
        assertEquals(1, pagePosts(web, "quickReg", Constants.URL.GET_QUICK_SIGN_UP_INFO).getInt("ret"));
        android.confirmReg(new JSONObject().put("type", "missionStart").put("name", "hero6401").put("password", "pass6401").toString());
        assertEquals(1, pagePosts(web, "confirmReg", Constants.URL.SIGN_UP).getInt("ret"));
        // The password reset below goes by phone number, so the phone is first bound to hero6401
        // through the account backend.
        UiTest.bindPhone("hero6401", "13800006401");
        android.sendVerifyCode("13800006401");
        assertEquals(1, pagePosts(web, "sendVerifyCode", Constants.URL.SEND_CODE).getInt("ret"));
        // The verify code is the one the server recorded for this phone when sendVerifyCode ran.
        android.confirmVerifyPwd(new JSONObject().put("type", "missionStart").put("tel", "13800006401")
                .put("password", "new6401").put("verifyCode", UnionEndpoints.smsCode("13800006401")).toString());
        assertEquals(1, pagePosts(web, "confirmVerifyPassword", Constants.URL.RESET_PWD).getInt("ret"));

        // Only this call completes the login callback; the sign-up and reset steps above leave
        // `login` untouched.
        android.loginSuccessMessage(new JSONObject().put("user_id", "6401").put("user_name", "hero6401")
                .put("session_id", "code6401").toString());
        assertEquals(0, (int) login.code);
        assertEquals("6401", login.result.getString("uid"));
        close(page);
    }

    @Test
    public void invokeActionOpensTheWebPages() {
        // codes[i] must open urls[i], so both arrays stay in the same order and length.
        int[] codes = {ActionType.USER_CENTER, ActionType.GIFT, ActionType.CUSTOMER_CENTER, ActionType.NEWGAME_CENTER};
        String[] urls = {COMMON_URL.getUserCenter(), COMMON_URL.URL_GIFT, COMMON_URL.URL_CUSTOMER, COMMON_URL.URL_NEWGAME};
        for (int i = 0; i < codes.length; i++) {
            // No callback is passed, so these pages report to nobody on Back.
            UnionSDK.getInstance().invokeAction(game, codes[i], null, null);
            ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
            assertEquals(urls[i], shadowOf((WebViewBase) view(page.get(), "yw_login_webview")).getLastLoadedUrl());
            // Back makes the page finish itself, which close needs before it tears the activity
            // down.
            page.get().onBackPressed();
            close(page);
        }
    }

    @Test
    public void backOnTheLoginPageCancels() {
        Callback login = new Callback();
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        page.get().onBackPressed();
        // Back before any login result reports code 2 with a null result and shows a toast.
        assertEquals(2, (int) login.code);
        assertNull(login.result);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        close(page);
    }

    @Test
    public void backOnThePayPageWithoutPayingCancels() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("product", "60元宝");
        order.put("product_id", "p60");
        order.put("total_fee", 600);
        Callback pay = new Callback();
        // onPay opens the same container on the pay URL.
        UnionSDK.getInstance().onPay(game, order, pay);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        assertEquals(COMMON_URL.URL_PAY, shadowOf((WebViewBase) view(page.get(), "yw_login_webview")).getLastLoadedUrl());
        page.get().onBackPressed();
        // Back without paying reports code 34 with a msg in the result, unlike login's null
        // result.
        assertEquals(34, (int) pay.code);
        assertEquals("取消支付", pay.result.optString("msg"));
        close(page);
    }
}
