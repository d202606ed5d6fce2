/*
 * Connects a WebView page to the native SDK. The constructor uses the action type to choose which
 * named JS handlers to register on the webview. For login it also sends device, app and signing
 * data into the page. Each handler parses the page's JSON and passes login, registration, order
 * and payment events to the plugins, the third-party SDK wrapper and the PayManager pay callback,
 * then replies to the page or finishes the host activity. The success and failure handlers set
 * hasPaid, which stops later failure and cancel reports. isFront and isFirstEnterPay link the
 * GameLife resume and pause callbacks to a delayed order check on the pay page.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.GameLife;
import com.brivovex.sdk.union.iapi.JsHandle;
import com.brivovex.sdk.union.model.LogModel;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GalmeRenCpsPlugin;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web 与界面交互
 *
 */
public class JsWebviewInterface implements GameLife {
    /**
     * Action type from ActionType. addInterface uses it to pick the handlers, and it also limits
     * the cancel report and the resume-time order check to PAY.
     */
    private int type = 0;
    /**
     * Host activity, taken once from the fragment. Handlers use it as the context, and finishing
     * it closes the web page.
     */
    private Activity activity;
    private JsHandle handle;
    private WebViewBase webview;
    /**
     * Set once a success or failure has gone to the pay callback. The failure and cancel reports
     * are skipped after that.
     */
    private boolean hasPaid = false;

    /**
     * Created only in initPayInter. It stays null for other types, so onGameResume posts no order
     * check for them.
     */
    private Handler handler;

    /**
     * Cleared by onGamePause and set again by every resume after the first. checkOrder does
     * nothing while it is false.
     */
    private boolean isFront = true;
    /**
     * Makes the first onGameResume a no-op. Only a later resume, such as returning from another
     * screen, triggers the order check.
     */
    private boolean isFirstEnterPay = true;
    private Fragment fragment;

    /**
     * 绑定js交互
     *
     * @param handle
     * @param webView
     */
    public JsWebviewInterface(int type, Fragment fragment, JsHandle handle, WebViewBase webView) {
        this.type = type;
        // The fragment must already be attached. The activity is read only here, and every handler
        // uses it afterwards.
        this.activity = fragment.getActivity();
        this.handle = handle;
        this.webview = webView;
        this.fragment = fragment;
        // Runs last because the handlers and sendInitialParams read activity, fragment and
        // webview, which must be set first.
        addInterface();
    }

    /**
     * Every listed type registers registReturnGameFunction. LOGIN also sends the initial
     * parameters and adds the login handlers, NEWGAME_CENTER adds the download handler, and PAY
     * adds the pay handlers. A type missing from the switch registers nothing.
     */
    public void addInterface() {
        switch (type) {
            case ActionType.LOGIN:
                // Lets the webview's rendered content be read back as a cached bitmap.
                webview.setDrawingCacheEnabled(true);
                sendInitialParams();
                initLoginInter();
                initUsercenterInter();
                break;
            case ActionType.USER_CENTER:
                initUsercenterInter();
                break;
            case ActionType.GIFT:
                initUsercenterInter();
                break;
            case ActionType.CUSTOMER_CENTER:
                initUsercenterInter();
                break;
            case ActionType.NEWGAME_CENTER:
                initUsercenterInter();
                initNewgameList();
                break;
            case ActionType.PAY:
                initUsercenterInter();
                initPayInter();
                break;

        }
    }

    /**
     * The page sends {"gameUrl": ...} and the URL opens through a browsable ACTION_VIEW intent. If
     * gameUrl is missing, a JSONException is printed and nothing opens. The page never gets a
     * reply.
     */
    private void initNewgameList() {
        // 给js提供调用安卓的接口
        webview.registerHandler("gameOpenDownloads", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String gameUrl = obj.getString("gameUrl");
                    Uri uri = Uri.parse(gameUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no component or selector, the system resolves the intent from its
                    // action, category and data alone.
                    it.setComponent(null);
                    it.setSelector(null);
                    activity.startActivity(it);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps a message as {"msg": ...}. A null or empty message keeps the default "", so
     * jsonData(null) gives {"msg":""}.
     */
    public JSONObject jsonData(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                obj.put("msg", msg);
            }
        } catch (Exception e) {

        }
        return obj;
    }

    /**
     * Called only for PAY. It sends PayManager's basic params into the page through
     * registFunReportFunction, then registers the order, success and failure handlers. isHuaWeiSDK
     * or isMIUISDK channels also get the in-page purchase handler.
     */
    private void initPayInter() {
        // Bound to the looper of the thread running the constructor. Once it exists, onGameResume
        // can schedule checkOrder.
        handler = new Handler();
        HashMap<String, Object> basicParams = PayManager.getInstance().getBasicParams();
        if (basicParams == null) {
            // With no basic params, the pay page is closed before any handler is registered.
            activity.finish();
            return;
        }
        // Turns the map's entries into top-level JSON keys for the page.
        JSONObject obj = new JSONObject(basicParams);
        webview.callHandler("registFunReportFunction", obj.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.d(data);
            }
        });
        // DaLanSDKPlugin gets the raw string before parsing, so it receives the order even when
        // the text is not valid JSON. ThirdPartySDKImpl and GalmeRenCpsPlugin receive the parsed
        // object.
        webview.registerHandler("getOrdersInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(data);
                DaLanSDKPlugin.getInstance().order(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    ThirdPartySDKImpl.getInstance().getOrdersInfo(jsonObject);
                    GalmeRenCpsPlugin.getInstance().order(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // When isTtUp is true, the purchase goes to the TT SDK and both plugins. It needs product,
        // product_id and total_fee, and a missing field skips everything after it, including the
        // success callback and hasPaid. For example
        // {"product":"Gem","product_id":"p1","total_fee":600} calls
        // purchase("Gem","Gem","p1",1,"1","RMB",true,600).
        webview.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        JSONObject obj = new JSONObject(data);
                        String content_type = obj.getString("product");
                        // The product string is sent as both the content type and the content
                        // name.
                        String content_name = content_type;
                        String content_id = obj.getString("product_id");
                        int content_num = 1;
                        String payment_channel = "1";
                        String currency = "RMB";
                        boolean is_success = true;
                        int currency_amount = obj.getInt("total_fee");
                        DaLanSDKPlugin.getInstance().pay(data);
                        GalmeRenCpsPlugin.getInstance().pay(obj);
                        UnionSDK.getInstance().getTTSDK().
                                purchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
                    }
                    // Runs for every channel, after the optional TT report.
                    ThirdPartySDKImpl.getInstance().completionPayment(data);
                    PayManager.getInstance().getPayCallback()
                            .onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                    // Set after the success callback, so a later failure or return-to-game does
                    // not report failure or cancel.
                    hasPaid = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page gets "true" even when parsing failed and no success was reported.
                if (function != null)
                    function.onCallBack("true");
            }
        });
        // Reports failure only if no outcome has been sent yet. A repeated or late failure gets no
        // reply.
        webview.registerHandler("registFunFailFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!hasPaid) {
                    PayManager.getInstance().getPayCallback()
                            .onFinished(Constants.Pay.PAY_FAIL, jsonData("支付失败"));
                    hasPaid = true;
                    if (function != null) {
                        function.onCallBack("true");
                    }
                }
            }
        });
        // On these channels, in-page purchases go through the SDK wrapper in initSDKPay instead of
        // the page.
        if (ThirdPartySDKImpl.getInstance().isHuaWeiSDK() ||
                ThirdPartySDKImpl.getInstance().isMIUISDK()) {
            initSDKPay();
        }
    }

    /**
     * Leaving the page reports a cancel only on PAY, only with no outcome sent yet, and only when
     * a pay callback is set. The page then gets "true" and the host activity is finished for every
     * type. Cancel does not set hasPaid.
     */
    private void initUsercenterInter() {
        // 给js提供调用安卓的接口
        webview.registerHandler("registReturnGameFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (type == ActionType.PAY && !hasPaid) {
                    if (PayManager.getInstance().getPayCallback() != null) {
                        PayManager.getInstance().getPayCallback()
                                .onFinished(Constants.Pay.PAY_CANCEL, jsonData("取消支付"));
                    }
                }
                function.onCallBack("true");
                activity.finish();
            }
        });
    }

    /**
     * The handler named registScreenShotingFunction passes the page's user_name and password to
     * SignUpPromptFragment. It then reports a registration to the TT SDK (only when isTtUp) and to
     * both plugins.
     */
    private void initLoginInter() {
        webview.registerHandler("registScreenShotingFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" for a missing key, so only malformed JSON reaches the
                    // catch.
                    String user_name = jsonObject.optString("user_name");
                    String password = jsonObject.optString("password");
                    SignUpPromptFragment.signUpInfo(user_name, password);
                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        UnionSDK.getInstance().getTTSDK().register("account", true);
                    }
                    DaLanSDKPlugin.getInstance().register();
                    GalmeRenCpsPlugin.getInstance().register();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 给js提供调用安卓的接口
        webview.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The JsHandle gets the raw string before parsing. Invalid JSON still reaches
                    // it, but the plugins then get no login. A missing user_id is passed to them
                    // as "".
                    handle.handle(data);
                    JSONObject object = new JSONObject(data);
                    DaLanSDKPlugin.getInstance().login(object.optString("user_id"));
                    GalmeRenCpsPlugin.getInstance().login(object.optString("user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replies "true" whether or not parsing succeeded.
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        // On isYYBSDK channels, the page can start a wrapper login whose type is sent as a decimal
        // integer string. Non-numeric data throws NumberFormatException, which this handler does
        // not catch.
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
            webview.registerHandler("yybLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    int type = Integer.parseInt(data);
                    // Stores canYsdkLogin as true before the wrapper login starts.
                    new BasePreference(activity).setBoolean("canYsdkLogin", true);
                    ThirdPartySDKImpl.getInstance().login(type);
                }
            });
            Log.i("ysdk auto login:" + isFirstEnter);
            // Auto-login runs once per process, because isFirstEnter is static. It is cleared as
            // soon as the request is issued, whatever the result. The wrapper's open_id is mapped
            // to an SDK account, and on success the account JSON goes to the page through
            // thirdPartyLogins.
            if (isFirstEnter) {
                ThirdPartySDKImpl.getInstance().getMapThirdSdk(new ICallback() {
                    @Override
                    public void onFinished(int what, JSONObject obj) {
                        if (what == Constants.Ysdk_Ret.MapThirdSdk) {
                            try {
                                // A result without open_id throws here, so no mapping or login
                                // follows.
                                ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, obj.getString("open_id"), new ICallback() {
                                    @Override
                                    public void onFinished(int mapCode, final JSONObject jsonObject) {
                                        Log.i("ysdk auto login:" + mapCode);
                                        if (mapCode == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                            webview.callHandler("thirdPartyLogins", jsonObject.toString(), null);
                                        }
                                    }
                                }, ThirdPartySDKImpl.getInstance().getAppid(activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                isFirstEnter = false;
            }
        }
        // On isHuaWeiSDK or isMIUISDK channels, the page starts the wrapper login. Code 0 maps the
        // returned account and, on success, passes it to thirdPartyLogins. Codes 1 and 2 close the
        // web container, and any other code does nothing.
        if (ThirdPartySDKImpl.getInstance().isHuaWeiSDK() ||
                ThirdPartySDKImpl.getInstance().isMIUISDK()) {
            webview.registerHandler("normalThirdSdkLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    ThirdPartySDKImpl.getInstance().login(activity, new ICallback() {
                        @Override
                        public void onFinished(int what, JSONObject obj) {
                            if (what == 0) {
                                try {
                                    // The value under "msg" goes where the auto-login path passes
                                    // open_id.
                                    ThirdSdkUniqueCommon.getInstance()
                                            .getMapThirdSdk(activity,
                                                    obj.getString("msg"),
                                                    new ICallback() {
                                                        @Override
                                                        public void onFinished(
                                                                int what,
                                                                final JSONObject jsonObject) {
                                                            if (what == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                                                webview.callHandler("thirdPartyLogins", jsonObject.toString(), new CallBackFunction() {
                                                                    @Override
                                                                    public void onCallBack(String data) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }, ThirdPartySDKImpl.getInstance().getAPPID());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (what == 1
                                    || what == 2) {
                                WebActivityContainer.finshActivity();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds three groups of data: attributeReportParams with device, network and app fields,
     * extra_data with SDKManager values, and top-level app keys. It sends them to registJSInitial
     * and then sends a separately signed object to registYSDKUserUpdate.
     */
    private void sendInitialParams() {
        JSONObject obj = new JSONObject();
        JSONObject attObj = new JSONObject();
        JSONObject extObj = new JSONObject();
        String channel = SDKManager.getInstance().getChannelId();//渠道号
        String device_id = AndroidOSInfo.getIMEI2(fragment);
        String inip = IntenetUtil.getLocalIpAddress();
        String istablet = String.valueOf(AndroidOSInfo.isPad(activity));
        DeviceInfo.getMACAddress();// 硬件地址（读取的mac地址）
        String network = IntenetUtil.getNetwork(activity);
        String op = AndroidOSInfo.getOperator(activity);
        Point resPoi = ScreenUtils.getRealResolution(activity);
        // Real screen size as width*height, for example "1080*2340".
        String resolution = "" + resPoi.x + "*" + resPoi.y;
        String bundleid = activity.getPackageName();
        String devicetype = AndroidOSInfo.getSystemModel();
        String os = "android";
        String osversion = AndroidOSInfo.getAndroidVersion();
        String time = String.valueOf(System.currentTimeMillis());
        String uuid = SDKManager.getInstance().getDeviceId();
        AndroidOSInfo.getAndroidId(activity);
        // "0" on isYYBSDK channels and "1" on all others.
        String isYsdk = "1";
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
            isYsdk = "0";
        }
        String apkVersion = ApkInfo.getApkVersion(activity);
        String appkey = SDKManager.getInstance().getAppKey();
        String sdkVerion = SDKManager.getInstance().getSdkVersion();
        try {
            attObj.put("appid", appkey);
            attObj.put("bundleid", bundleid);
            attObj.put("channelid", channel);
            attObj.put("currencyamount", "NULL");
            attObj.put("device_id", device_id);
            attObj.put("devicetype", devicetype);
            attObj.put("idfv", "NULL");
            attObj.put("inip", inip);
            attObj.put("istablet", istablet);
            attObj.put("network", network);
            attObj.put("op", op);
            attObj.put("os", os);
            attObj.put("osversion", osversion);
            attObj.put("resolution", resolution);
            attObj.put("sdkVersion", sdkVerion);
            attObj.put("time", time);
            attObj.put("transactionid", "NULL");
            attObj.put("uuid", uuid);
            attObj.put("what", "attribute");
            attObj.put("who", "NULL");
            attObj.put("zfmenttype", "NULL");
            attObj.put("zftype", "NULL");

            // "wifi" is the value of Context.WIFI_SERVICE. With no connection info, the SSID is
            // null, and putting null removes the key, so wifiname is then absent from both
            // objects.
            WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService("wifi");
            WifiInfo info = wifiMgr.getConnectionInfo();
            String wifiId = (info != null) ? info.getSSID() : null;
            attObj.put("wifiname", wifiId);

            extObj.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extObj.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extObj.put("device_id", SDKManager.getInstance().getDeviceId());
            extObj.put("device_name", SDKManager.getInstance().getDeviceName());
            extObj.put("imei", SDKManager.getInstance().getIMEI());
            extObj.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extObj.put("os", "Android");
            extObj.put("jh_channel", SDKManager.getInstance().getChannelId());
            extObj.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extObj.put("wifiname", wifiId);
            // 1 when Util.isEmulator reports an emulator, otherwise 0.
            extObj.put("system_proprety", Util.isEmulator(activity) ? 1 : 0);

            obj.put("attributeReportParams", attObj);
            obj.put("extra_data", extObj);
            obj.put("game_version", apkVersion);
            obj.put("jh_app_id", appkey);
            obj.put("jh_channel", channel);
            obj.put("sdk_version", sdkVerion);
            obj.put("is_ysdk", isYsdk);
            BasePreference preference = new BasePreference(activity);
            // Read from preferences, false when never stored.
            obj.put("third_sdk_status", preference.getBoolean("third_sdk_status", false));
        } catch (JSONException e1) {
            // A failed put leaves obj partly filled, and it is still sent below.
            e1.printStackTrace();
        }
        // The page's reply is logged and recorded as the login page having finished loading.
        webview.callHandler("registJSInitial", obj.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(data);
                LogModel.loginPageComplete(activity);
            }
        });
        JSONObject ysdkObj = new JSONObject();
        try {
            ysdkObj.put("jh_app_id", appkey);
            ysdkObj.put("channel", channel);
            ysdkObj.put("time", time);
            // device_id here is SDKManager's device id (uuid), and time reuses the value sent in
            // attributeReportParams.
            ysdkObj.put("device_id", uuid);

            // Signed with two MD5 passes over the same prefix. With appkey "a", channel "c", time
            // "t" and uuid "u", the first hash is MD5("actu"+secret) and the final sign is
            // MD5("actu"+firstHash+secret).
            String beforSign = appkey + channel + time + uuid;
            String appSecret = SdkInfo.getInstance().getJhSign();
            String sign = Security.generateMD5String(beforSign + appSecret);
            sign = Security.generateMD5String(beforSign + sign + appSecret);
            ysdkObj.put("sign", sign);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        webview.callHandler("registYSDKUserUpdate", ysdkObj.toString(), null);
    }

    /**
     * 用户截图保存图片到相册
     *
     * @param imageName 文件名
     * @param webView   webview
     * @param activity  用于上下文控制
     * @return 是否成功
     */
    private boolean savePhone(String imageName, JsWebviewBase webView,
                              Activity activity) {
        // Defaults to false, so every exception path returns false.
        boolean isSave = false;
        String fileName = "";
        // Writes into the external storage DCIM/Camera folder under the name imageName.png.
        String filePath = Environment.getExternalStorageDirectory()
                + "/DCIM/Camera/"; // 保存到相册
        fileName = imageName + ".png";
        // The canvas draws onto the view's cached bitmap, so the saved image is the webview's
        // current content.
        Bitmap newb = webView.getDrawingCache();
        Canvas canvas = new Canvas(newb);
        // 把当前控件画到canvas上（捕捉当前WebView控件界面）
        webView.draw(canvas);
        File savePath = new File(filePath, fileName);
        File p = new File(filePath);
        // Creates the folder when missing, because FileOutputStream fails on a missing directory.
        if (!p.exists()) {
            p.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            // PNG is lossless, so the quality value 90 does not change the output.
            isSave = newb.compress(Bitmap.CompressFormat.PNG, 90, out);
            if (isSave) {
                out.flush();
                out.close();
                // The media scan broadcast makes the new file visible to gallery apps.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(savePath);
                intent.setData(uri);
                activity.sendBroadcast(intent);
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Called by the host on resume. The first call only clears isFirstEnterPay. Later calls mark
     * the page as in front and, for PAY with a handler, run checkOrder 2000 ms later. Pausing
     * within those 2 seconds clears isFront, so checkOrder then does nothing.
     */
    @Override
    public void onGameResume() {
        if (isFirstEnterPay) {
            isFirstEnterPay = false;
        } else {
            isFront = true;
            if (type == ActionType.PAY && handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        checkOrder();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onGamePause() {
        // Stops the posted order check from reaching the page while the screen is in the
        // background.
        isFront = false;
    }

    /**
     * Asks the page to close its order frame and recheck the order state, both with argument "1".
     * Replies are ignored.
     */
    private void checkOrder() {
        if (isFront) {
            webview.callHandler("closeOrderFrame", "1", new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                }
            });
            webview.callHandler("checkOrderState", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * Shared by every instance in the process, so the auto-login in initLoginInter runs only for
     * the first login page created.
     */
    private static boolean isFirstEnter = true;

    /**
     * Maps a wrapper openId to an SDK account. On success it clears Util.YYB_LOGIN_FIRST and
     * passes the account JSON to the page through thirdPartyLogins. On failure the page is not
     * told.
     */
    public void ysdkthirdPartyLogins(String openId, String openKey) {
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, openId, new ICallback() {
            @Override
            public void onFinished(int what, final JSONObject jsonObject) {
                if (what == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                    Util.YYB_LOGIN_FIRST = false;
                    webview.callHandler("thirdPartyLogins", jsonObject.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        }, ThirdPartySDKImpl.getInstance().getAppid(activity));
    }

    /**
     * orderSn, saveValue and productCount hold the last request to registInnerPurchaseFunction
     * until ysdkInnerPurchaseFunctionSuc reads them. A new request overwrites them.
     */
    private String orderSn;
    private String saveValue;
    private int productCount;
    /**
     * False from the moment an in-page purchase request is sent to the wrapper until the wrapper
     * answers.
     */
    public static boolean isYsdkCanClose = true;

    /**
     * Sends the stored order fields to the wrapper. Only the InnerPurchaseFunctionSuc result
     * reports success to the pay callback.
     */
    private void ysdkInnerPurchaseFunctionSuc(boolean back) {
        ThirdPartySDKImpl.getInstance().ysdkInnerPurchaseFunctionSuc(activity, orderSn, saveValue, String.valueOf(productCount), new ICallback() {
            @Override
            public void onFinished(int what, JSONObject obj) {
                if (what == Constants.Ysdk_Ret.InnerPurchaseFunctionSuc) {
                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                }
            }
        });
    }

    /**
     * The page sends the order JSON. A logged-in user is needed for user_id. The wrapper first
     * checks orderSn. CURRENT_ORDER_CONTINUE starts a recharge for saveValue, and a recharge
     * result then confirms the purchase. CURRENT_ORDER_SUCCESS reports success and closes the
     * page. Any other result only clears isYsdkCanClose.
     */
    public void initPayYsdk() {
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    isYsdkCanClose = false;
                    final JSONObject obj = new JSONObject(data);
                    orderSn = obj.optString("order_sn");
                    productCount = obj.optInt("total_fee");
                    int exchangeRate = obj.optInt("exchange_rate");
                    // total_fee/100 times exchange_rate, with the fraction cut off. For example,
                    // 655 at rate 10 gives 6.55*10 = 65.5, sent as "65". A missing total_fee
                    // throws, and nothing is sent to the wrapper.
                    saveValue = String.valueOf((int) (obj.getDouble("total_fee") / 100 * exchangeRate));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", UserManager.getInstance().getUserInfo().getUid());
                    params.put("imei", AndroidOSInfo.getIMEI(fragment));
                    params.put("plain_id", SDKManager.getInstance().getChannelId());
                    ThirdPartySDKImpl.getInstance().setParams(params);
                    ThirdPartySDKImpl.getInstance().checkOrder(activity, new ICallback() {
                        @Override
                        public void onFinished(int what, JSONObject orderState) {
                            isYsdkCanClose = true;
                            if (what == Constants.Ysdk_Ret.CURRENT_ORDER_CONTINUE) {
                                ThirdPartySDKImpl.getInstance().recharge(activity, obj, "1",
                                        saveValue, false, null, "ysdkExt", new ICallback() {
                                            @Override
                                            public void onFinished(int rechargeCode, JSONObject rechargeResult) {
                                                if (rechargeCode == Constants.Ysdk_Ret.recharge) {
                                                    ysdkInnerPurchaseFunctionSuc(true);

                                                }
                                            }
                                        });
                            } else if (what == Constants.Ysdk_Ret.CURRENT_ORDER_SUCCESS) {
                                PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS, jsonData("支付成功"));
                                activity.finish();
                            }
                        }
                    }, orderSn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the page's raw order data to the wrapper's pay. Whatever code and result the wrapper
     * returns go to the pay callback unchanged. Catching Exception covers any failure while
     * starting the payment.
     */
    private void initSDKPay() {
        webview.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    isYsdkCanClose = false;
                    ThirdPartySDKImpl.getInstance().pay(activity, data, new ICallback() {
                        @Override
                        public void onFinished(int what, JSONObject result) {
                            isYsdkCanClose = true;
                            PayManager.getInstance().getPayCallback().onFinished(what, result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
