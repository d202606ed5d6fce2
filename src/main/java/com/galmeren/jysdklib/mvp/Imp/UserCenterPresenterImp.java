/*
 * Opens the SDK user center as a web page inside the attached view's WebView and lets that page
 * report a password change back to local storage. attachView must come before userCenter, because
 * initWebView takes the WebView from the attached view, and detachView destroys the WebView and
 * then drops the view. userCenterMethod builds a signed query from the user fields, initWebView
 * configures the WebView and its clients and loads it, and the WebViewClient keeps JSInterface's
 * currentUrl in step with each page load. JSInterface acts only while the loading page's host
 * matches the host of the first URL.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.Imp.usercenter.ReWebChomeClient;
import com.galmeren.jysdklib.mvp.model.JYSdkEditPassBean;
import com.galmeren.jysdklib.mvp.presenter.UserCenterPresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class UserCenterPresenterImp implements UserCenterPresenter {

    /**
     * Set by attachView and cleared by detachView; initWebView dereferences it, so the view must
     * be attached when userCenter runs.
     */
    private UserCenterView userCenterView;

    @Override
    public void attachView(UserCenterView userCenterView) {
        this.userCenterView = userCenterView;
    }

    @Override
    public void detachView() {
        // The WebView is destroyed while the presenter still holds a reference to it, before the
        // view is dropped.
        exit();
        this.userCenterView = null;
    }

    @Override
    public void userCenter(String user_id, String username, String sdk_token, String user_type, String token, String phone, String orientation, JYSDKUserCenterActivity activity) {
        userCenterMethod(activity, HttpUrlConstants.URL_SDK_USER_CENTER, user_id, username, sdk_token, user_type, token, phone, orientation);
    }



    /**
     * Shared by initWebView, the error dialog's refresh button and exit; null until initWebView
     * runs and again after exit.
     */
    WebView mWebView;

    private void exit() {
        // The null check makes exit a no-op when nothing was loaded or when it runs a second time.
        if (mWebView != null) {

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void userCenterMethod(JYSDKUserCenterActivity activity, String url, String user_id, String username
            , String sdk_token, String user_type, String token, String phone, String orientation) {
        // The same map feeds both createSign and createUrl, so the signature covers exactly the
        // parameters sent in the query.
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("user_id", user_id);
        Param.put("username", username);
        Param.put("sdk_token", sdk_token);
        Param.put("user_type", user_type);
        Param.put("token", token);
        Param.put("phone", phone);
        Param.put("orientation", orientation);
        String sign = ParamHelper.createSign("UTF-8", Param);
        // The sign parameter is appended after the encoded parameters and is not part of the
        // signed map.
        String fullUrl = url + "&" + ParamHelper.createUrl("UTF-8", Param) + "&sign=" + sign;
        System.out.println("user center url==========" + url);
        // The base host becomes the Referer header sent on every later in-page navigation.
        initWebView(activity, HttpUrlConstants.SDK_BASE_HOST, fullUrl);
    }


    @SuppressLint("JavascriptInterface")
    protected void initWebView(final JYSDKUserCenterActivity activity, final String referer,
                                       String url) {
        mWebView = userCenterView.getWebView();
        mWebView.setBackgroundColor(2);
        mWebView.requestFocus();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(activity.getFilesDir().getAbsolutePath() + "/payCache");
        mWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Passes the activity's file chooser callback so that file inputs on the page are handled
        // by the activity.
        mWebView.setWebChromeClient(new ReWebChomeClient(activity.openFileChooserCallBack));
        final JSInterface jsInterface = new JSInterface(activity, mWebView);
        // pageHost stays fixed at the first URL's host, while later loads update only currentUrl.
        jsInterface.pageHost = Uri.parse(url).getHost();
        jsInterface.currentUrl = url;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Keeps currentUrl at the page now loading; onEditPassSuccess compares its host
                // against pageHost.
                jsInterface.currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Each failed load shows a dialog whose button reloads the current page through
                // mWebView.
                new AlertDialog.Builder(activity)
                        .setTitle("网络连接失败").setMessage("请重试")
                        .setPositiveButton("刷新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWebView.reload();
                            }
                        }).show();
            }
        });
        // Exposes jsInterface to page script under the name UserCenterJSNative.
        mWebView.addJavascriptInterface(jsInterface, "UserCenterJSNative");
    }


    public static class JSInterface {


        Context context;
        WebView webView;
        private String pageHost;
        /**
         * Marked volatile because onPageStarted writes it on the main thread while bridge calls
         * read it on a WebView background thread.
         */
        private volatile String currentUrl;

        public JSInterface(Activity context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * Bridge methods run off the main thread, so the store write is posted to the main looper
         * through this handler.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());
        @JavascriptInterface
        public void onEditPassSuccess(String params) {
            // Copying currentUrl once means the null check and the host comparison see the same
            // value.
            String url = currentUrl;
            // A call made before any page has started, or from a page whose host differs from
            // pageHost, returns without parsing; the comparison ignores letter case.
            if (pageHost == null || url == null || !pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return;
            }
            // The JSON is parsed on the bridge thread, and the resulting bean is captured by the
            // posted runnable.
            JYSdkEditPassBean editPassBean = GsonUtils.GsonToBean(params, JYSdkEditPassBean.class);

            // The saved user and password are written on the main thread 100 ms after the call.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalDataStore.addLocalUser(editPassBean.getUsername(),editPassBean.getPassword());
                }
            },100);

        }

    }

}
