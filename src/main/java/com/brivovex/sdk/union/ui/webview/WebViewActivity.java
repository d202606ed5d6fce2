/*
 * Hosts a single WebView page and bridges its JavaScript calls to the SDK's payment flow, back
 * navigation and file chooser. The page URL arrives as an intent extra. A WebViewBase is built
 * with this activity as its page loader, quit handler and web-pay handler, so page progress, quit
 * requests and pay requests all come back here. invokePay hands a pay request to PayManager and
 * sends each result code to PayManager's pay callback, with a toast, and closes the activity on
 * final outcomes. onActivityResult first lets PayManager see every result, then answers any
 * pending HTML file-chooser callback.
 */
package com.brivovex.sdk.union.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.PayFactory;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements JavaInterface.QuitInterface, IPageLoader, JavaInterface.WebPayInterface {
    public static final String PARAM_URL = "PARAM_URL";
    /**
     * Static, so it is shared by all instances of this activity; each onCreate replaces it with
     * the newest WebView, and every later call here acts on that one.
     */
    private static WebViewBase webViewBase;
    private String url;
    private Dialog dialog;
    ProgressDialog progressDialog;

    /**
     * Pending file-chooser callbacks set through the setters below; onActivityResult answers
     * whichever is set and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }


    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        webViewBase = new WebViewBase(this);
        webViewBase.setPageLoader(this);
        // Remove android AccessibilityInjector
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs only on API levels 11 through 16, the range the surrounding check allows; a
            // failure to remove an interface is only logged.
            try {
                webViewBase.removeJavascriptInterface("searchBoxJavaBridge_");
                webViewBase.removeJavascriptInterface("accessibility");
                webViewBase.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The launching intent must carry extras holding PARAM_URL, as WebViewActivityManager
        // supplies; this URL is also kept to decide what the back key does.
        url = getIntent().getExtras().getString(PARAM_URL);
        webViewBase.loadUrl(url);
        Log.i("webview:" + url);
        setContentView(webViewBase);
        webViewBase.setQuitInterface(this);
        webViewBase.setWebPayInterface(this);
        // Shown from creation until onProgressChanged reports more than 60 percent loaded.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("努力加载中...");
        progressDialog.show();
        // Publishes this instance through the static getContext and is the context used for the
        // pay dialog and PayManager.onResume.
        mContext = this;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        Log.i(getClass().getSimpleName() + ", onBackPressed");
        // Prefix length of the pay URL; the original page URL counts as a pay page only if it is
        // strictly longer than this and starts with it.
        int length = COMMON_URL.URL_PAY.length();
        // Steps back through WebView history unless the current page is the user center. Otherwise
        // a pay page shows the quit prompt instead of closing. For example, an url equal to
        // URL_PAY itself is not longer than the prefix, so it falls through to a plain close.
        if (webViewBase.canGoBack() && !webViewBase.getUrl().startsWith(COMMON_URL.URL_USER_CNTER)) {
            webViewBase.goBack();
        } else if (url != null && url.length() > length && url.substring(0, length).equals(COMMON_URL.URL_PAY)) { // 如果是充值页面,弹出温馨提示框
            Log.i(getClass().getSimpleName() + ", on pay webview, back press");
            showPayQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onQuit() {
        finish();
    }

    @Override
    public void back2Game() {
        Log.i("back2Game");
        finish();
    }

    @Override
    public void back2LastPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("back2LastPage");
                if (webViewBase.canGoBack()) {
                    webViewBase.goBack();
                }
            }
        });
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // A report of 61 dismisses the loading dialog, and 60 leaves it up.
        if (newProgress > 60) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPageFinished() {
        Log.i("onPageFinished");
    }

    /**
     * Order id read from JavaInterface when a payment succeeds.
     */
    private String transactionId;

    @Override
    public void invokePay(final int type, final String params) {
        // The static isPay flag drops any repeat request while a payment is running; closeDialog
        // clears it again.
        if (!isPay){
            isPay = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("WebViewActivity, invokePay");
                    try {
                        // Modal, non-cancelable dialog kept in a static field so closeDialog can
                        // dismiss it from any result branch.
                        pay_dialog = ProgressDialog.show(mContext, null, "努力加载中，请稍候……", true, false);
                        String payType = mapPayType(type);
                        // A malformed params string throws here and ends in the outer catch, which
                        // shows an order-parameter error and closes the dialog.
                        JSONObject jsonParam = new JSONObject(params);
                        PayManager.getInstance().invokePay(WebViewActivity.this, type, payType, jsonParam, new ICallback() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                Log.i("WebViewActivity, pay finished. retCode: " + retCode + ", data: " + data);
                                switch (retCode) {
                                    case Constants.Pay.PAY_SUCCESS: {// 返回成功后关闭这个webview
                                        HashMap<String, Object> basicParams = PayManager.getInstance().getBasicParams();
                                        //统计支付信息
                                        String contentName = String.valueOf(basicParams.get("product"));
                                        String contentId = String.valueOf(basicParams.get("product_id"));
                                        int contentNum=1;
                                        String paymentChannel = String.valueOf(type);
                                        String currency = "RMB";
                                        boolean isSuccess = true;
                                        // total_fee is read in cents and divided by 100; a
                                        // total_fee of 600 gives 6.0.
                                        float currencyAmount = Float.valueOf(String.valueOf(basicParams.get("total_fee")))/100;
                                            // Purchase is reported to the third-party SDK only
                                            // when ThirdSdkInfo.TTinfo.isTtUp() is true, using the
                                            // int-cast result of calculateMoney.
                                            if (ThirdSdkInfo.TTinfo.isTtUp()){
                                                int resultAmount = ((int) ThirdSdkInfo.TTinfo.calculateMoney(currencyAmount));
                                                UnionSDK.getInstance().getTTSDK().purchase(contentName,contentName,contentId,contentNum,paymentChannel,currency,isSuccess,resultAmount);
                                            }
                                        Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                        String payways=JavaInterface.getPayType();
                                        transactionId = JavaInterface.getTransactionId();
                                        float totalfee= JavaInterface.getTotalFee();
                                        Log.i("orderFinish transactionId:" + transactionId+"   payWay:"+payways+"   totalFee:"+totalfee);
                                        // The game's pay callback receives a {"msg": "payment
                                        // succeeded"} object, and then the activity closes.
                                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS,jsonData("支付成功"));
                                        finish();
                                        break;
                                    }
                                    case Constants.Pay.PAY_FAIL: {
                                        // A failure with data shows that object's msg field and
                                        // passes the object on unchanged; without data a default
                                        // failure message is built.
                                        if (data != null) {
                                            try {
                                                Toast.makeText(WebViewActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL,data==null?jsonData("支付失败"):data);
                                        break;
                                    }
                                    case Constants.Pay.PAY_INPROGRESS:
                                        Toast.makeText(WebViewActivity.this, "支付中..", Toast.LENGTH_SHORT).show();
                                        // An in-progress payment is settled by querying the
                                        // order-check URL with the transaction id. Success or
                                        // cancel is then fed back into this same onFinished.
                                        // closeDialog still runs at the end of this branch, before
                                        // the query answers.
                                        OkHttpUtils.get()//
                                                .url(Constants.Pay.CHECKING_ORDER_URL)
                                                .addParams("order_sn", JavaInterface.getTransactionId())
                                                .build()//
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        // A failed request is treated as an unknown result,
                                                        // which closes the activity.
                                                        onFinished(Constants.Pay.PAY_UNKNOWN,null);
                                                    }

                                                    @Override
                                                    public void onResponse(String jsonData, int id) {
                                                        try {
                                                            Log.i("WXPay jsonData:" + jsonData);
                                                            JSONObject json = new JSONObject(jsonData);
                                                            String ret = json.get("ret").toString();
                                                            String content = json.get("content").toString();
                                                            // A content of "1" means the order was paid; any
                                                            // other value is reported as cancelled, with a
                                                            // "payment cancelled" msg.
                                                            if (content.equals("1")) {// 充值成功
                                                                onFinished(Constants.Pay.PAY_SUCCESS,null);
                                                            } else {// 充值取消
                                                                onFinished(Constants.Pay.PAY_FAIL,WebViewActivity.this.jsonData("支付取消"));//直传参数
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            // An unparsable reply is also treated as an unknown
                                                            // result.
                                                            onFinished(Constants.Pay.PAY_UNKNOWN,null);
                                                        }
                                                    }
                                                });
                                        break;
                                    case Constants.Pay.GET_ORDER_SUCCESS:
                                        try {
                                            // The order field holds a URL, which is loaded into
                                            // the current WebView rather than closing the page.
                                            String url=data.getString("order");
                                            webViewBase.loadUrl(url);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case Constants.Pay.PAY_NET_WORK_ERROR://网络异常
                                        Toast.makeText(WebViewActivity.this, "网络异常~", Toast.LENGTH_LONG).show();
                                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, jsonData("网络异常~"));
                                        break;
                                    // An unknown result keeps no data, warns that the outcome
                                    // should be judged by whether game currency arrives, and
                                    // closes the activity.
                                    case Constants.Pay.PAY_UNKNOWN: {
                                        Toast.makeText(mContext, "网络请求失败 订单结果未知\n具体结果以游戏币到账为准", Toast.LENGTH_LONG).show();
                                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_UNKNOWN, null);
                                        finish();
                                        break;
                                    }
                                    // Any other code is reported to the game as a plain failure.
                                    default:
                                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, jsonData("支付失败"));
                                        break;
                                }
                                // Runs after every branch, so the loading dialog is dismissed and
                                // a new payment may start.
                                closeDialog();
                            }
                        });
                    } catch (Exception e) {
                        // Reached when parsing the params or starting the payment throws; the pay
                        // callback is not called on this path.
                        Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        Log.e("WebViewActivity, invokePay error: " + e.getMessage());
                        closeDialog();
                    }
                }
            });
        }
    }

    private void paymentInfoUpload(String transactionId,String payways,float totalFee,int type) {
        SharedPreferences sp = getSharedPreferences("NorteriaConfig", WebViewActivity.MODE_PRIVATE);
        String appKey = SdkInfo.getInstance().getAppKey();
        String cp = SDKManager.getInstance().getChannelId();
        String imei = AndroidOSInfo.getIMEI(this);
        String ip = IntenetUtil.getLocalIpAddress();
        boolean isTablet = AndroidOSInfo.isPad(this);
        String istable = String.valueOf(isTablet);
        String mac = SDKManager.getInstance().getMACAddress();
        String nettype = IntenetUtil.getNetwork(this);
        String operators = AndroidOSInfo.getOperator(this);
        Point resPoi = ScreenUtils.getRealResolution(this);
        String resolution = (resPoi.x + "*" + resPoi.y);
        String packageName = getPackageName();
        String phoneModel = AndroidOSInfo.getSystemModel();
        String systemOs = AndroidOSInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());
        String uuid = SDKManager.getInstance().getDeviceId();
        String androidId = AndroidOSInfo.getAndroidId(this);
        String uid = sp.getString("last_user", "");
        int fee = (int) (totalFee * 100);
    }

    @Override
    public void onPayResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a result of 1 counts as success; every other value is reported as failure.
                // The activity closes either way.
                if (result == 1) {//支付成功
                    Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS, null);
                } else {
                    Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, null);
                }
                finish();
            }
        });
    }

    private String mapPayType(int type) {
        return PayFactory.getInstance().getPayWay(type);
    }

    @Override
    public void showPayQuitDialog() {
        Log.i(getClass().getSimpleName() + ", pay quit dialog call");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is reused across calls until the quit button clears it, and its
                // content view is inflated fresh on each call.
                if (dialog == null) {
                    dialog = new Dialog(WebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                }
                // The layout and button ids are looked up by resource name in the host package.
                View view = LayoutInflater.from(WebViewActivity.this).inflate(getResources().getIdentifier("iyw_dialog_pay_quit", "layout", getPackageName()), null);
                dialog.setContentView(view);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setCancelable(true);
                Button btnContinue = view.findViewById(getResources().getIdentifier("jh_dialog_pay_quit_btn_continue", "id", getPackageName()));
                Button btnQuit = view.findViewById(getResources().getIdentifier("jh_dialog_pay_quit_btn_close", "id", getPackageName()));
                btnContinue.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnQuit.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Toast.makeText(WebViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // Cleared so the next prompt builds a new dialog. The game is told the
                        // payment was cancelled before the activity finishes.
                        dialog = null;
                        PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_CANCEL, null);
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }


    @Override
    protected void onResume() {
        Log.i("WebViewActivity onResume......");
        super.onResume();
        // Forwards resume to PayManager, which is needed for payment flows that come back to this
        // screen from another app.
        PayManager.getInstance().onResume(mContext);
    }

    @Override
    protected void onDestroy() {
        Log.i("WebViewActivity onDestroy......");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("WebViewActivity onPause......");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("WebViewActivity onStop......");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.i("WebViewActivity onStart......");
        super.onStart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 微信支付,支付宝支付适配
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // 终于轮到处理h5上传文件的回调了
        if (requestCode == JsWebviewBase.FILE_CHOOSER_REQUEST) {
            // Nothing is waiting for a file, so the result is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;

            Uri result;

            // A cancelled chooser or one that returned no intent hands null to the legacy
            // callback.
            if (data == null || resultCode != Activity.RESULT_OK) {
                result = null;
            } else {
                result = data.getData();
            }

            // The array-based callback takes priority; the single-Uri one is used only when it is
            // the one pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared after one delivery so a later chooser request starts without a stale
                // callback.
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Ignores results from other request codes or when no array callback is pending.
        if (requestCode != JsWebviewBase.FILE_CHOOSER_REQUEST || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, that single Uri replaces any ClipData
                // array. For example, two clip items plus a data string yield one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback always gets a value, null when the user cancelled, and is then cleared.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Static, so the one-payment-at-a-time guard and its dialog are shared across all instances of
     * this activity.
     */
    private static boolean isPay =false;
    private static ProgressDialog pay_dialog;
    public void closeDialog(){
        // Dismisses the dialog and clears isPay only while the dialog is showing; if it is not
        // showing, isPay stays set.
        if (pay_dialog != null && pay_dialog.isShowing()) {
            pay_dialog.dismiss();
            isPay=false;
        }
    }

    /**
     * Always returns an object with a msg key. An empty or null msg gives {"msg":""}, and "支付失败"
     * gives {"msg":"支付失败"}.
     */
    public JSONObject jsonData(String msg){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("msg","");
            if (!TextUtils.isEmpty(msg)){
                jsonObject.put("msg",msg);
            }
        }catch (Exception e){
        }

        return jsonObject;
    }

    /**
     * Holds the activity most recently created; getContext returns it for code outside this class.
     */
    private static Context mContext;
    public static Context getContext(){
        return mContext;
    }
}
