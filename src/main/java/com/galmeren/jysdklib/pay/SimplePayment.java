/*
 * Full-screen dialog that loads a payment page URL in a WebView and closes when the page reports
 * an outcome. Callers must call setWebUrl before show(), because onCreate reads wapurl once to
 * start the load. Page events arrive in two ways: JavaScript bridge callbacks, and navigations to
 * jygame links, which openScheme dispatches by host. A jygame openwin link opens a second
 * SimplePayment, held in wapDlg, for a secondary page. Several outcome paths dismiss both this
 * dialog and that child.
 */
package com.galmeren.jysdklib.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jysdklib.tools.ProgressBarUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SimplePayment extends BaseDialog {
    /**
     * Created in onCreate, so it is null until the dialog is first created.
     */
    private WebView mWebView;
    /**
     * Read only in onCreate, so changing it after the dialog is created does not reload the page.
     */
    private String wapurl = "";

    private JYPayParam mParam = null;
    private ArrayList mPayList = null;
    private String uid;
    private float price;
    private String cpBillNo;
    private String platformBillNo;
    private String account;

    /**
     * Child dialog opened by an openwin link; each close path sets it back to null after
     * dismissing it, so later paths skip it.
     */
    SimplePayment wapDlg = null;

    public SimplePayment(Context context, int style) {
        super(context, style);
    }

    /**
     * openScheme uses this constructor for child dialogs, so they get BaseDialog's full-window
     * layout and no theme style.
     */
    public SimplePayment(Context context) {
        super(context);

    }

    public void setWebUrl(String url) {
        wapurl = url;
    }

    public String getWebUrl() {
        return wapurl;
    }

    public void setAkPayParam(JYPayParam param) {
        mParam = param;
    }

    public JYPayParam getAkPayParam() {
        return mParam;
    }

    public void setServerPayList(ArrayList pl) {
        mPayList = pl;
    }

    public ArrayList getServerPayList() {
        return mPayList;
    }

    /**
     * Builds the WebView, the JavaScript bridge and the layout, then starts loading wapurl; this
     * runs on first creation, so every setter must be called before show().
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mWebView = new WebView(mContext);
        WebSettings ws = mWebView.getSettings();
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, so a page seen
        // before may be served from cache instead of being fetched again.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ws.setAllowContentAccess(true);
        }
        // From API 16, pages loaded from file URLs may not read other files or other origins,
        // which narrows the file access enabled above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        ws.setAppCacheEnabled(true);


        // Images load automatically only from API 19; below that, image loading is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        // Transparent, so the white content layout beneath shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Anonymous subclass that overrides every bridge callback. JavaScript calls these on a
        // WebView thread, not the UI thread; Dialog.dismiss posts itself to the dialog's handler
        // when called from another thread.
        PayJsplugin plugin = new PayJsplugin(mContext) {
            /**
             * 交易成功
             */
            @JavascriptInterface
            @Override
            public void paySuccess() {
                // Closes only the child dialog; this dialog stays open.
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }
                wapDlg = null;
            }

            /**
             * 交易失败
             */
            @JavascriptInterface
            @Override
            public void payFail() {
                JSONObject json = new JSONObject();
                try {
                    json.put("state", -1);
                    json.put("data", new JSONObject());
                    json.put("error_msg", "支付失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shows the same failure toast as the base class, then closes only the child
                // dialog.
                ToastUtil.showLongHideSoftInput(context, json.toString());
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }
                wapDlg = null;
            }

            /**
             * 回到游戏后调用
             */
            @JavascriptInterface
            @Override
            public void backGame() {
                // Closes this dialog only; any child stays referenced in wapDlg.
                dismiss();
            }

            /**
             * 关闭当前页面错误
             */
            @JavascriptInterface
            @Override
            public void errorBackGame() {
                // Hides a progress bar tied to the owner activity, then closes both this dialog
                // and the child.
                ProgressBarUtil.hideProgressBar(getOwnerActivity());
                dismiss();
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }
                wapDlg = null;
            }
        };
        // Page script reaches the overridden methods through a global object named by
        // ANDROIDJSPLUG.
        mWebView.addJavascriptInterface(plugin, PayJsplugin.ANDROIDJSPLUG);
        mWebView.setWebChromeClient(new WebChromeClient());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Window features must be requested before setContentView below; otherwise the platform
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//通知栏隐藏
        SimplePayView simplePayView = new SimplePayView(mContext);
        simplePayView.setLayoutParams(rootParams);


        // The WebView goes straight into the root RelativeLayout after its content layout, so it
        // is drawn on top.
        simplePayView.addView(mWebView);
        setContentView(simplePayView);
        showLoadingDialog();
        mWebView.loadUrl(wapurl);
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 第三方URL
            if (url.startsWith("http") || url.startsWith("https")) {
                // An .apk link is opened by another app through ACTION_VIEW rather than loaded in
                // the WebView; returning true keeps the page where it is.
                if (url.endsWith(".apk")) {
                    closeLoadingDialog();
                    Uri apkuri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, apkuri);
                    view.getContext().startActivity(intent);
                    return true;
                }
                // The default WebViewClient returns false, so the WebView loads the link itself.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("jygame")) {
                openScheme(view, url);
                return true;
            }

            // 第三方APP URL
            else {
                // NEW_TASK is set because the WebView context need not be an Activity. If no app
                // handles the scheme, startActivity throws; the exception is logged and true still
                // stops the WebView from trying the URL.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
            // Keeps the first non-zero time, so later page loads in the same WebView do not reset
            // it.
            if (mInitTime == 0) {
                mInitTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private void showLoadingDialog() {

    }

    private void closeLoadingDialog() {

    }

    /**
     * Back closes the dialog through backPressClose even though BaseDialog made it non-cancelable;
     * any child in wapDlg is left open.
     */
    @Override
    public void onBackPressed() {
        closeLoadingDialog();
        backPressClose();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Milliseconds.
     */
    private long mTimeOut = 1000;
    /**
     * Wall-clock milliseconds when the first page finished loading; 0 until then.
     */
    private long mInitTime = 0;

    @Override
    public void dismiss() {
        // Dialog.dismiss has no effect when the dialog is not showing, so the close paths may call
        // it more than once.
        super.dismiss();

        long ctime = System.currentTimeMillis();
        if (ctime - mInitTime > mTimeOut || mInitTime != 0) {

        }
    }

    /**
     * Calls Dialog.dismiss directly and so skips this class's dismiss override.
     */
    public void backPressClose() {
        super.dismiss();
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Dispatches a jygame link by its host, after logging the URI, scheme and host.
     */
    public void openScheme(WebView web, String urlstr) {

        Uri uri = Uri.parse(urlstr);
        if (uri == null) {
            return;
        }
        Log.e("wapPaymentActivity", "url: " + uri.toString());
        String scheme = uri.getScheme();
        Log.e("wapPaymentActivity", "scheme: " + scheme);
        String host = uri.getHost();
        Log.e("wapPaymentActivity", "host: " + host);
        // A URI without an authority, such as jygame:back, has a null host; it maps to "" and
        // takes the default branch, which does nothing.
        switch (host == null ? "" : host) {
            // Closes only this dialog.
            case "redo":
                dismiss();

                if (getAkPayParam() != null) {
                }

                break;
            // Closes this dialog and the child.
            case "back":
                dismiss();
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }

                wapDlg = null;
                break;
            // Closes only the child; this dialog stays open.
            case "closewin":

                if (wapDlg != null) {
                    wapDlg.dismiss();
                }

                wapDlg = null;
                break;
            case "openwin":
                // getQueryParameter returns the decoded value, so a percent-encoded https address
                // still passes isWebUrl; targets that are not http(s) are ignored.
                String openUrl = uri.getQueryParameter("url");
                if (!isWebUrl(openUrl)) {
                    break;
                }

                // The child reads its URL in its own onCreate, so setWebUrl must come before
                // show().
                wapDlg = new SimplePayment(mContext);

                wapDlg.setWebUrl(openUrl);
                wapDlg.show();
                break;
            // successBack, errorBack and cancelBack all close both this dialog and the child, the
            // same as back.
            case "successBack"://交易成功
                dismiss();
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }

                wapDlg = null;
                break;
            case "errorBack"://交易失败
                dismiss();
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }

                wapDlg = null;
                break;
            case "cancelBack"://交易取消
                dismiss();
                if (wapDlg != null) {
                    wapDlg.dismiss();
                }

                wapDlg = null;
                break;
            default:
                break;
        }
    }

}
