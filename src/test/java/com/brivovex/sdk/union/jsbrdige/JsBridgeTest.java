package com.brivovex.sdk.union.jsbrdige;

import static com.brivovex.sdk.union.UnionTestSupport.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import sdktest.Async;

/** The SDK pages' JS bridge: the test plays the page's script, through the yy:// entry. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Local server for the SDK's requests; tests poll server.last for an endpoint to know an
     * asynchronous report has gone out.
     */
    private SdkServer server;
    private Activity host;
    private Fragment fragment;
    /**
     * Each login JSON the bridge hands back, in order; JUnit builds a new test instance per test,
     * so the list starts empty each time.
     */
    private final List<String> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        initOnce();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added to host when
        // page() passes it to the bridge.
        host.getFragmentManager().beginTransaction().add(fragment, "page").commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The interface object is not kept: tests see it only through web's client, its startup queue
     * and the logins list.
     */
    private WebViewBase page(int type) {
        WebViewBase web = new WebViewBase(host);
        web.initClient(null, host);
        new JsWebviewInterface(type, fragment, logins::add, web);
        return web;
    }

    /** The page's script sends its queue: it signals yy://__QUEUE_MESSAGE__/, Java fetches, the page answers. */
    private static void pageSends(WebViewBase web, JSONObject... messages) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastEvaluatedJavascript());
        // URLEncoder does form encoding, turning a space into + and a literal + into %2B, so
        // swapping + for %20 only affects spaces: "a b" becomes "a+b", then "a%20b".
        String queue = URLEncoder.encode(new JSONArray(java.util.Arrays.asList(messages)).toString(), "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue.replace("+", "%20")));
    }

    /**
     * data is put as its string form, so the handler receives a string holding JSON, not a nested
     * object.
     */
    private static JSONObject call(String handler, JSONObject data, String callbackId) throws Exception {
        return new JSONObject().put("handlerName", handler).put("data", data.toString()).put("callbackId", callbackId);
    }

    /** The last message Java handed to the page's _handleMessageFromNative. */
    private static JSONObject lastToPage(WebViewBase web) throws Exception {
        // The argument between the first ( and the last ) is wrapped in [ ] so JSONArray parses it
        // as one element; getString(0) gives the message text, which is then parsed as an object.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        return new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
    }

    @Test
    public void loginPageGetsItsStartDataAndReportsTheLogin() throws Exception {
        // Page type 33 queues registJSInitial, carrying the app key as jh_app_id, and then
        // registYSDKUserUpdate.
        WebViewBase web = page(33);
        List<Message> queued = web.getStartupMessage();
        assertEquals("registJSInitial", queued.get(0).getHandlerName());
        assertEquals("yw_appkey_3001", new JSONObject(queued.get(0).getData()).getString("jh_app_id"));
        assertEquals("registYSDKUserUpdate", queued.get(1).getHandlerName());
        // The page later answers registJSInitial by sending this id back as responseId.
        String initialId = queued.get(0).getCallbackId();

        // Finishing the page injects the bridge script through loadUrl and flushes the startup
        // queue: the queue becomes null and its last message is the last one evaluated.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.sdkhost.example/h5sdk/apiYellowLogin/");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        assertNull(web.getStartupMessage());
        assertEquals("registYSDKUserUpdate", lastToPage(web).getString("handlerName"));

        // the page answers registJSInitial: the SDK reports the login page as loaded
        pageSends(web, new JSONObject().put("responseId", initialId).put("responseData", "ok"));
        // The loginPageComplete report is sent asynchronously, so the test polls the server
        // instead of asserting at once.
        Async.await(() -> server.last("log.sdkhost.example/Appdata/loginPageComplete") != null);

        // a sign-up on the page: its screenshot prompt and the AppLog register event
        pageSends(web, call("registScreenShotingFunction",
                new JSONObject().put("user_name", "hero9001").put("password", "pw9001"), "cb_0"));
        // The register event is checked in Robolectric's captured log under tag AppLog.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("register account true")));

        JSONObject login = new JSONObject().put("user_id", "9001").put("user_name", "hero9001")
                .put("session_id", "s9001").put("access_token", "t9001");
        pageSends(web, call("registLoginVerifySuccessFunction", login, "cb_1"));
        // The verify-success handler passes the login JSON to the callback unchanged and answers
        // cb_1 with the string "true".
        assertEquals(login.toString(), logins.get(0));
        JSONObject reply = lastToPage(web);
        assertEquals("cb_1", reply.getString("responseId"));
        assertEquals("true", reply.getString("responseData"));
    }

    @Test
    public void payPageReportsSuccessFailureAndReturn() throws Exception {
        // An order has to be in progress through PayManager before the pay page (type 37) is
        // built, because that page's startup data carries the order's total_fee.
        HashMap<String, Object> order = new HashMap<>();
        order.put("product", "60元宝");
        order.put("product_id", "p60");
        order.put("total_fee", 600);
        Callback pay = new Callback();
        PayManager.getInstance().invokePay(host, order, pay, 0);
        WebViewBase web = page(37);
        assertEquals("registFunReportFunction", web.getStartupMessage().get(0).getHandlerName());
        assertEquals(600, new JSONObject(web.getStartupMessage().get(0).getData()).getInt("total_fee"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.sdkhost.example/h5sdk/charge");

        pageSends(web, call("registFunSuccessReportFunction", new JSONObject(order), "cb_2"));
        assertEquals(32, (int) pay.code);
        // a paid order is not reported cancelled on the way back to the game
        pay.code = null;
        // Returning to the game after a success leaves the callback untouched.
        pageSends(web, call("registReturnGameFunction", new JSONObject(), "cb_3"));
        assertNull(pay.code);

        // A fresh pay page reporting failure gives 33; a second failure on that same page does not
        // call back again.
        WebViewBase failed = page(37);
        pageSends(failed, call("registFunFailFunction", new JSONObject(), "cb_3"));
        assertEquals(33, (int) pay.code);
        pay.code = null;
        pageSends(failed, call("registFunFailFunction", new JSONObject(), "cb_4"));
        assertNull(pay.code);

        // A third page returning without any report gives 34 and finishes the host activity.
        WebViewBase again = page(37);
        pageSends(again, call("registReturnGameFunction", new JSONObject(), "cb_5"));
        assertEquals(34, (int) pay.code);
        assertTrue(host.isFinishing());
    }

    @Test
    public void linkWithABarePercentSignLoadsInThePage() {
        // A lone % is not valid percent-encoding; both shouldOverrideUrlLoading overloads must
        // return false so the WebView loads the link itself.
        WebViewBase web = page(71);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = "https://h5.sdkhost.example/h5sdk/newgames?off=50%";
        assertFalse(client.shouldOverrideUrlLoading(web, link));
        // A minimal main-frame GET request with a gesture, wrapping the same link, for the
        // request-based overload.
        assertFalse(client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(link);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }));
    }

    @Test
    public void newGamesPageOpensADownload() throws Exception {
        WebViewBase web = page(71);
        // Page type 71's gameOpenDownloads starts an ACTION_VIEW intent on the host with gameUrl
        // as its data.
        pageSends(web, call("gameOpenDownloads", new JSONObject().put("gameUrl", "https://dl.example/game.apk"), "cb_6"));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://dl.example/game.apk", open.getDataString());
    }
}
