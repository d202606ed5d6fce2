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
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The web login and the web pay page in WebActivityContainer; the page's part is played through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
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

    @Test
    public void webLoginStoresTheAccountAndReportsIt() throws Exception {
        Callback login = new Callback();
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        WebViewBase web = view(page.get(), "yw_login_webview");
        assertEquals(COMMON_URL.URL_LOGIN, shadowOf(web).getLastLoadedUrl());

        pageCalls(web, "registLoginVerifySuccessFunction", new JSONObject().put("user_id", "6001")
                .put("user_name", "hero6001").put("session_id", "code6001").put("bind_status", "1"));
        assertEquals(0, (int) login.code);
        assertEquals("6001", login.result.getString("uid"));
        assertEquals("hero6001", login.result.getString("user_name"));
        assertEquals("code6001", login.result.getString("authorize_code"));
        assertEquals("hero6001", UserManager.getInstance().getStoredUSerInfo(game).getString("user_name"));
        assertEquals("1", COMMON_URL.bindStatus);
        close(page);
    }

    @Test
    public void backOnTheLoginPageCancels() {
        Callback login = new Callback();
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        page.get().onBackPressed();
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
        UnionSDK.getInstance().onPay(game, order, pay);
        ActivityController<WebActivityContainer> page = open(game, WebActivityContainer.class);
        assertEquals(COMMON_URL.URL_PAY, shadowOf((WebViewBase) view(page.get(), "yw_login_webview")).getLastLoadedUrl());
        page.get().onBackPressed();
        assertEquals(34, (int) pay.code);
        assertEquals("取消支付", pay.result.optString("msg"));
        close(page);
    }
}
