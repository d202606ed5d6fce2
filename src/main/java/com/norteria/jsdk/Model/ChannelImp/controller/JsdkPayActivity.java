/*
 * Shows a payment page in a full-screen WebView and hands any non-web link the page opens to
 * another installed app through an ACTION_VIEW intent. onCreate reads the start URL and order
 * number from the launching intent. It attaches MyWebViewClient before initWebView loads the page,
 * so even the first navigation passes through the client. The url field is shared state: the
 * client overwrites it with the last scheme link it handled, and onResume uses it to decide
 * whether to schedule an order check when the user returns.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norteria.jsdk.Model.Utils;

public class JsdkPayActivity extends Activity{

    private WebView mPayWebView;
    public static final String PARAM_URL = "PARAM_URL";
    private String url;
    private String orderSn;
    /**
     * 当前activity是否在前台
     */
    private boolean isFront = false;

    /**
     * Runs one second after a return to this screen and checks the order only if the activity is
     * still in front, so a pause within that second skips the check; the message contents are
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFront) {
                AbilityModel.checkOrder(JsdkPayActivity.this, orderSn);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        url = bundle.getString(PARAM_URL);
        orderSn = bundle.getString("order_sn");

        mPayWebView = new WebView(this);
        mPayWebView.setWebViewClient(new MyWebViewClient());
        setContentView(mPayWebView);

        // 移除系统自带的 JavaScript 接口，防止被网页利用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // The range covers API 11 through 16; a failure here is only printed, so the page
            // still loads.
            try
            {
                mPayWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mPayWebView.removeJavascriptInterface("accessibility");
                mPayWebView.removeJavascriptInterface("accessibilityTraversal");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        initWebView();
    }

    private void initWebView(){

        // Compatibility mode lets a secure page load some insecure sub-resources on Android 5.0
        // and later; older versions keep their default.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) { //5.0+
            mPayWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启用支持javascript
        WebSettings settings = mPayWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mPayWebView.loadUrl(url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both shouldOverrideUrlLoading overloads hold the same logic, one for the older string
     * callback and one for the request-based callback, so a change to one must be copied to the
     * other.
     */
    class MyWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation") //旧版拦截方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,String urlString) {

            //第一步，控制网页的加载行为
            if(urlString.startsWith("http://") || urlString.startsWith("https://")){
                // Returning the default result lets the WebView load http and https links itself.
                return super.shouldOverrideUrlLoading(view, urlString);
            } else { //拦截scheme
            	// Remembering the scheme link makes onResume treat the next return to this screen
            	// as a possible payment result and schedule checkOrder.
            	url = urlString;
                //第二步，启动其他应用的代码
                try{
                    Intent openedApp = new Intent();
                    openedApp.setAction(Intent.ACTION_VIEW);
                    openedApp.addCategory(Intent.CATEGORY_BROWSABLE);
                    openedApp.setComponent(null);
                    openedApp.setData(Uri.parse(urlString));
                    startActivity(openedApp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When no app handles the link, startActivity throws. A link with the alipays
                    // startApp prefix is then swallowed and the page stays open; any other scheme
                    // shows a notice and closes this screen.
                    if(urlString.startsWith("alipays://platformapi/startApp")) return true;
                    Utils.show(JsdkPayActivity.this, "未安装对应APP，请检查");
                    JsdkPayActivity.this.finish();
                }
                return true;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {//新版拦截方法
            String urlString = request.getUrl().toString();

            //第一步，控制网页的加载行为
            if(urlString.startsWith("http://") || urlString.startsWith("https://")){
                return super.shouldOverrideUrlLoading(view, request);
            } else { //拦截scheme
                url = urlString;
                //第二步，启动其他应用的代码
                try{
                    Intent openedApp = new Intent();
                    openedApp.setAction(Intent.ACTION_VIEW);
                    openedApp.addCategory(Intent.CATEGORY_BROWSABLE);
                    openedApp.setComponent(null);
                    openedApp.setData(Uri.parse(urlString));
                    startActivity(openedApp);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(urlString.startsWith("alipays://platformapi/startApp")) return true;
                    Utils.show(JsdkPayActivity.this, "未安装对应APP，请检查");
                    JsdkPayActivity.this.finish();
                }
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
            super.onReceivedHttpError(view, request, errorResponse);
        }
        /**
         * The default handling cancels the load on a certificate error, so such a page shows
         * nothing.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // startsWith("http") also matches https, so only a remembered scheme link schedules the
        // check; if the start URL itself is not http, the check is also scheduled on the first
        // resume.
        if(!url.startsWith("http")){
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a pending delayed message skip checkOrder while another app is
        // in front.
        isFront = false;
    }
}
