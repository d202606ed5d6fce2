/*
 * Shows a payment web page inside the host activity and turns what the page does into PayView
 * calls. openPay stores the context and pay type and builds a WebView, which is added to the
 * FrameLayout whose id resource is named "container" and then loads the URL. The page reports back
 * in two ways: through the JavaScript object registered under PayJsplugin.ANDROIDJSPLUG, whose
 * methods post their PayView calls onto the main thread, and through jygame links, which
 * MyWebViewClient hands to openScheme. attachView must run before openPay, because loading calls
 * payView directly; detachView drops the view and destroys the WebView.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.PayView;
import com.galmeren.jysdklib.pay.PayJsplugin;
import com.galmeren.jysdklib.tools.ProgressBarUtil;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.ui.JYSdkPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JYSdkPayPresenterImp implements BasePresenter<PayView> {

    private PayView payView;
    private WebView mWebView;
    private long mTimeOut = 1000;
    /**
     * Time of the first onPageFinished; it stays 0 until a page has finished loading and is set
     * only once, so later pages keep the first value.
     */
    private long mInitTime = 0;
    private String mPayType = "";
    /**
     * Bound to the main looper so that JavaScript-interface calls, which WebView delivers on its
     * own background thread, reach PayView on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by openPay and cast to Activity in openScheme, so openPay must come first and must be
     * given an Activity.
     */
    Context context;

    @Override
    public void attachView(PayView payView) {
        this.payView = payView;
    }

    @Override
    public void detachView() {
        payView = null;
        // Clearing payView makes any runnables still queued on handler skip their view calls.
        exit();
    }

    private void exit() {
        if (mWebView != null) {
            // Child views are removed before destroy, and the field is nulled so that a second
            // exit does nothing.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void openPay(Context context, String url, String payType) {
        this.context = context;
        mPayType = payType;
        // The cast fails with ClassCastException for a context that is not an Activity.
        initWebView((Activity) context, url);
    }

    /**
     * Closes the payment screen; the context must be an Activity.
     */
    public void goback(Context context) {
        ((Activity) context).finish();
    }

    protected void initWebView(final Activity activity, String url) {
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();

        settings.setSupportMultipleWindows(true);
        //设置支持JS
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否能访问文件数据
        settings.setAllowFileAccess(true);
        //设置是否启用App Cache
        settings.setAppCacheEnabled(true);
        //设置缓存模式：优先使用缓存，缓存不可用时从网络加载
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置是否支持本地文件存储；
        settings.setDomStorageEnabled(true);
        //设置是否支持数据库。
        settings.setDatabaseEnabled(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        //设置是否支持概览模式
        settings.setLoadWithOverviewMode(true);
        //优先级，告诉WebView当前这个页面加载的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置显示放大按钮
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may not read other file URLs or any other origin, even though general file
            // access is enabled above.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 设置是否支持启用WebView对App Cache API的支持
        settings.setAppCacheEnabled(true);
        //支持自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // These anonymous PayJsplugin overrides are what the page calls; each defers its PayView
        // call by 10 ms on handler and rechecks payView first, since detachView may have cleared
        // it in between.
        mWebView.addJavascriptInterface(new PayJsplugin(activity) {
            @Override
            @JavascriptInterface
            public void paySuccess() {
                JYSdkPayPresenterImp.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (JYSdkPayPresenterImp.this.payView != null) {
                            JYSdkPayPresenterImp.this.payView.paySuccess("", "");
                        }
                    }
                }, 10);
            }

            @Override
            @JavascriptInterface
            public void payFail() {
                // The failure payload has state -1, an empty data object and an error message, and
                // its JSON text is what the toast shows.
                JSONObject json = new JSONObject();
                try {
                    json.put("state", -1);
                    json.put("data", new JSONObject());
                    json.put("error_msg", "支付失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.showLongHideSoftInput(activity,
                        json.toString());
                JYSdkPayPresenterImp.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (JYSdkPayPresenterImp.this.payView != null) {
                            JYSdkPayPresenterImp.this.payView.payFailed("", "");
                        }
                    }
                }, 10);
            }

            @Override
            @JavascriptInterface
            public void backGame() {
                if (JYSdkPayPresenterImp.this.payView != null) {
                    // wxPayTag is called once right away and once more 10 ms later on the main
                    // thread, each time only while payView is set.
                    JYSdkPayPresenterImp.this.payView.wxPayTag();
                    JYSdkPayPresenterImp.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (JYSdkPayPresenterImp.this.payView != null) {
                                JYSdkPayPresenterImp.this.payView.wxPayTag();
                            }
                        }
                    }, 10);
                }
            }

            @Override
            @JavascriptInterface
            public void errorBackGame() {

                JYSdkPayPresenterImp.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (JYSdkPayPresenterImp.this.payView != null) {
                            // The progress bar is hidden before payFinish, and only while a view
                            // is still attached.
                            ProgressBarUtil.hideProgressBar(activity);
                            JYSdkPayPresenterImp.this.payView.payFinish();

                        }
                    }
                }, 10);


            }


        }, PayJsplugin.ANDROIDJSPLUG);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Requires attachView to have run; the loading dialog stays up until onPageFinished or an
        // .apk link closes it.
        payView.showLoadingDialog();
        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        // The container is looked up by resource name at run time; if the activity layout has no
        // FrameLayout with that id, addView below fails with a NullPointerException.
        int container_id = ResourcesUtil.getIdId(activity, "container");
        FrameLayout frameLayout = view.findViewById(container_id);
        frameLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mWebView.loadUrl(url);
    }

    public void openScheme(WebView web, String urlstr) {
        Uri uri = Uri.parse(urlstr);
        if (uri != null) {
            Log.e("wapPaymentActivity", "url: " + uri.toString());

            String scheme = uri.getScheme();
            Log.e("wapPaymentActivity", "scheme: " + scheme);
            String host = uri.getHost();
            Log.e("wapPaymentActivity", "host: " + host);
            // A link with no host maps to the empty string, which matches no case, whereas
            // switching on a null string would throw.
            switch (host == null ? "" : host) {
                //打开新的页面
                case "openwin":
                    JYSdkPayActivity.startActivity((Activity) context, uri.getQueryParameter("url"), mPayType);
                    break;
                //关闭支付页面
                case "closewin":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
                //重试、
                case "redo":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
                case "cancelBack":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
                case "successBack":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
                case "errorBack":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
                case "back":
                    if (payView != null) {
                        payView.payFinish();
                    }
                    break;
            }
        }
    }

    final class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself; only the plain web
            // branch can hand this decision back to the default behaviour.
            boolean ret = true;
            // startsWith("http") already covers https URLs.
            if (url.startsWith("http") || url.startsWith("https")) {
                // 当Url以apk结尾的时访问网络进行下载
                if (url.endsWith(".apk")) {
                    // 在转调系统的浏览器来下载
                    JYSdkPayPresenterImp.this.payView.closeLoadingDialog();
                    // The download link opens in an outside app through ACTION_VIEW with the
                    // browsable category.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    view.getContext().startActivity(intent);
                } else {
                    // 在当前Webview中加载链接
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // Custom jygame links are handled in-app; every other scheme is offered to the
                // system.
                if (url.startsWith("jygame")) {
                    openScheme(view, url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves only the URI, action and
                        // category to pick the target app.
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        // NEW_TASK allows the start from the WebView's context; a failure, such as
                        // no app for the scheme, is printed and the URL is still consumed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // payView must still be attached when a page finishes, since it is called here without
            // a null check.
            JYSdkPayPresenterImp.this.payView.closeLoadingDialog();

            if (mInitTime == 0) {
                mInitTime = System.currentTimeMillis();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
