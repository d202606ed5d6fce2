/*
 * Bridges script in the SDK's WebView pages to native account, payment and navigation code, with
 * each @JavascriptInterface method callable from page script. Navigation calls go to a
 * QuitInterface and payment calls to a WebPayInterface. Registration and password-reset calls
 * build signed parameter objects and hand them back to page script through
 * WebLoginFragment.loadJs. Payment state sits in static fields, so native code reads it through
 * the static getters after a page calls requestPayOrder or requestPayOrder2. The quit, pay and
 * login-fragment setters must run before a page calls the matching methods, which call them
 * directly.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.WebLoginFragment;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.Time;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields hold per-page user and pay text plus the quit and login callbacks. Static fields
 * are shared by every instance, so any instance that writes payment state or the pay callback
 * overwrites it for all.
 */
public class JavaInterface {

    private static String payType;
    private static String payParams;
    private static int type;
    private static int action;
    private static String startUrl;
    public static final String INTERFACE_NAME = "android";

    /**
     * Returned to page script by getUserInfo, which fills it from the logged-in user's name
     * whenever it is empty.
     */
    private String userInfo;
    private String payInfo;

    /**
     * Read and written only through the static accessors below; no bridge method in this class
     * touches them.
     */
    private static float totalFee;
    private static String transactionId;

    private int USEABLE = 1;

    private int UNUSABLE = 0;


    public static String getTransactionId() {
        return transactionId;
    }

    public static void setTransactionId(String transactionId) {
        JavaInterface.transactionId = transactionId;
    }

    public static float getTotalFee() {
        return totalFee;
    }

    public static void setTotalFee(float totalFee) {
        JavaInterface.totalFee = totalFee;
    }

    private static String TIME = "time";

    private static String APP_ID = "app_id";

    private static String REYUN_SIGN = "sign";

    /**
     * Static, so setWebPayInterface on any instance changes where every instance's pay calls go.
     */
    private static WebPayInterface webPayInterface;
    private QuitInterface quitInterface;
    private WebLoginFragment loginFragment;

    public static void setPayType(String payType) {
        JavaInterface.payType = payType;
    }

    @JavascriptInterface
    public String getPayParams() {
        return payParams;
    }


    public static void setPayParams(String jsonString){
        payParams = jsonString;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // An empty or null value is replaced by the current user's name and kept, so later calls
        // skip the lookup until setUserInfo replaces it.
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = UserManager.getInstance().getUserInfo().getUserName();
        }
        return userInfo;
    }

    @JavascriptInterface
    public String getPayInfo() {
        return payInfo;
    }


    /**
     * Navigation callbacks supplied by the hosting screen; the bridge's backPress and onQuit both
     * end in onQuit.
     */
    public interface QuitInterface {
        void back2LastPage();

        void back2Game();

        void onQuit();
    }

    /**
     * invokePay receives the type and params exactly as page script passed them.
     */
    public interface WebPayInterface {
        void showPayQuitDialog();

        void onPayResult(int result);

        void invokePay(int type, String params);
    }

    public interface CallBackInterface {
        void onUnionChangePasswordFinished(int retCode);
    }


    @JavascriptInterface
    public void backPress() {
        // Same effect as onQuit; quitInterface must already be set.
        quitInterface.onQuit();
    }

    public void setQuitInterface(QuitInterface quitInterface) {
        JavaInterface.this.quitInterface = quitInterface;
    }

    @JavascriptInterface
    public void onQuit() {
        quitInterface.onQuit();
    }

    @JavascriptInterface
    public void back2LastPage() {
        quitInterface.back2LastPage();
    }

    @JavascriptInterface
    public String getAppID() {
        Log.i("JavaInterface, getAppID");
        // Page script sees the SDK app key under the name app ID.
        return SDKManager.getInstance().getAppKey();
    }

    @JavascriptInterface
    public String getJHSign() {
        return SDKManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        Log.i("webview call showPayQuitDialog");
        webPayInterface.showPayQuitDialog();
    }

    public void setWebPayInterface(WebPayInterface payInterface) {
        JavaInterface.webPayInterface = payInterface;
    }

    @JavascriptInterface
    public void back2Game() {
        quitInterface.back2Game();
    }

    @JavascriptInterface
    public void sendSMSCode(String telNumber) {
        Log.i("javascript interface, sendSMSCode: " + telNumber);
        // Requests a code with purpose "bind", the flow that bindTel completes. The callback
        // toasts the server's msg field, or a fixed default text when data has no msg.
        UserAction.getInstance().requestSMSCode(telNumber, "bind",
                new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        Log.i("bind tel, retCode: " + retCode + ", data: " + data);
                        // The catch also covers a null data object, whose optString call would
                        // throw.
                        try {
                            if (retCode == Constants.User.SEND_SMS_CODE_SUCCESS) {
                                Log.i("send sms code success");
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "发送成功"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "获取验证码失败"),
                                        Toast.LENGTH_LONG).show();
                                Log.i("send sms code fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("javascript interface, sendSMSCode error: " + e.getMessage());
                        }
                    }
                });
    }

    @JavascriptInterface
    public void bindTel(String telNumber, String smsCode) {
        Log.i("bind tel, telNumber: " + telNumber);
        // Binds the number to the current user's name as returned by getUserName.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        UserAction.getInstance().bindTel(userInfo.getUserName(), telNumber, smsCode,
                new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        Log.i("bindTel, retCode: " + retCode + ", data: " + data);
                        // Only these four result codes give feedback; any other code falls to
                        // default and does nothing.
                        switch (retCode) {
                            case Constants.INTERNAL_ERROR:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "粗错啦~"),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case Constants.User.BIND_TEL_SUCCESS:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "绑定手机成功"),
                                        Toast.LENGTH_LONG).show();
                                // Only success returns the page to its previous screen; on failure
                                // the user stays to retry.
                                back2LastPage();
                                break;
                            case Constants.User.NET_WORK_REQUEST_FAIL:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "网络出错了啊.."),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case Constants.User.BIND_TEL_FAIL:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "绑定手机失败"),
                                        Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @JavascriptInterface
    public void unionChangePassword(final String currentPassword, final String newPassword) {

        Log.i("unionChangePassword");

        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Log.i("userInfo: " + userInfo);
        // Both passwords pass through generatePassword before they are sent, so the server gets
        // only the transformed values. The account is named by getRealUserName, not the
        // getUserName that bindTel uses.
        final String md5Password = UserAction.getInstance().generatePassword(currentPassword);
        final String md5NewPassword = UserAction.getInstance().generatePassword(newPassword);

        UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(),
                md5Password, md5NewPassword,
                new ICallback() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
                        switch (retCode) {
                            case Constants.User.RESET_PASSWORD_FAIL:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "修改密码失败"),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case Constants.User.RESET_PASSWORD_SUCCESS:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "修改密码成功"),
                                        Toast.LENGTH_LONG).show();
                                // On success the stored user record gets the transformed new
                                // password, while storeUserInfo also receives the plain
                                // newPassword as its third argument.
                                final UserInfo newInfo = UserManager.getInstance().getUserInfo();
                                newInfo.setPassword(md5NewPassword);
                                UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), newInfo, newPassword);
                                back2LastPage();
                                break;
                            case Constants.User.NET_WORK_REQUEST_FAIL:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "网络出错了啊.."),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case Constants.INTERNAL_ERROR:
                                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                                        data.optString("msg", "粗错鸟~"),
                                        Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @JavascriptInterface
    public void changePassword(String newPassword) {
        // Shows success without any server call and stores newPassword as given, both on the
        // record and as the third argument. Unlike unionChangePassword, it does not pass the text
        // through generatePassword.
        Toast.makeText(UnionSDK.getInstance().getInitContext(),
                "修改密码成功",
                Toast.LENGTH_LONG).show();
        final UserInfo newInfo = UserManager.getInstance().getUserInfo();
        newInfo.setPassword(newPassword);
        UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(),
                newInfo, newPassword);
    }

    @JavascriptInterface
    public void invokePay(int type, String params) {
        Log.i(getClass().getSimpleName() + ", webview call invokePay( type: " + type + ", params: " + params + ")");
        // Forwards straight to the pay callback without storing type or payType; getType and
        // getPayType keep their earlier values.
        webPayInterface.invokePay(type, params);
    }

    @JavascriptInterface
    public void requestPayOrder(int type, String params, String payType) {
        Log.i(getClass().getSimpleName() + ", webview call requestPayOrder(type: " + type + ",params: " + params + ",payType: " + payType + ",action: " + action + ")");
        // type and payType are stored before invokePay, so native payment code that calls getType
        // or getPayType during the payment sees this request's values.
        JavaInterface.this.type = type;
        JavaInterface.this.payType = payType;
        JavaInterface.this.action = action;
        webPayInterface.invokePay(type, params);
    }

    @JavascriptInterface
    public void requestPayOrder2(int type, String params, String payType, String startUrl) {
        Log.i(getClass().getSimpleName() + ", webview call requestPayOrder(type: " + type + ",params: " + params + ",payType: " + payType + ",action: " + action + ")");
        // Same as requestPayOrder but also stores startUrl, which getStartUrl returns later.
        JavaInterface.this.type = type;
        JavaInterface.this.payType = payType;
        JavaInterface.this.action = action;
        JavaInterface.this.startUrl = startUrl;
        webPayInterface.invokePay(type, params);
    }

    @JavascriptInterface
    public void openWebUrl(String url) {
        // Opens a new WebViewActivity on the given URL, passed in the PARAM_URL extra and started
        // from WebViewActivity's static context.
        Intent intent = new Intent(WebViewActivity.getContext(), WebViewActivity.class);
        intent.putExtra("PARAM_URL", url);
        WebViewActivity.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it, such as a browser, instead of
        // the SDK's own WebView.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        WebViewActivity.getContext().startActivity(intent);
    }


    @JavascriptInterface
    public void startOpenUrl(String json) {
        // Expects JSON with a shareUrl key. A missing key or bad JSON throws JSONException, which
        // is only printed, so nothing opens. The activity starts from the SDK init context, not
        // WebViewActivity's.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.get("shareUrl").toString();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            UnionSDK.getInstance().getInitContext().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getType() {
        return type;
    }

    public static String getPayType() {
        return payType;
    }

    public static int getAction() {
        return action;
    }

    public static String getStartUrl() {
        // Returns the literal text "null" when startUrl was never set or is empty, and writes it
        // back. For example, with no requestPayOrder2 call, every call returns "null".
        if(TextUtils.isEmpty(startUrl)) {
            startUrl = "null";
        }
        return startUrl;
    }

    @JavascriptInterface
    public void onPayResult(int reuslt) {
        // Passes the page's numeric result code to the pay callback unchanged.
        webPayInterface.onPayResult(reuslt);
    }



    @JavascriptInterface
    public void successMessage(String message) {
        Toast.makeText(UnionSDK.getInstance().getInitContext(), message, Toast.LENGTH_LONG).show();
    }

    public void setWebLoginFragment(WebLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }


    @JavascriptInterface
    public void loginSuccessMessage(final String message) {
        // Bridge methods run off the UI thread, so the fragment's handling is posted to the UI
        // thread through the init context's runOnUiThread.
        UnionSDK.getInstance().getInitContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginFragment.handle(message);
            }
        });
    }


    @JavascriptInterface
    public void quickReg(String params) {
        // The params argument is not read; all values come from the SDK and the clock.
        String appId = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        String time = Time.unixTime();

        // Device and SDK details sent as extra_data; if any put fails the method returns and the
        // page gets no call.
        JSONObject extra = new JSONObject();
        try {
            extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extra.put("device_id", SDKManager.getInstance().getDeviceId());
            extra.put("device_name", SDKManager.getInstance().getDeviceName());
            extra.put("imei", SDKManager.getInstance().getIMEI());
            extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
            extra.put("os", "Android");
            extra.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String extraData = extra.toString();
        String message = null;
        try {
            // The signed text lists its keys in alphabetical order with UTF-8 URL-encoded values
            // and a fixed jh_sign entry, for example
            // extra_data=%7B...%7D&jh_app_id=...&jh_channel=...&jh_sign=...&time=.... UTF-8 is
            // always supported in Java, so the catch cannot leave message null in practice.
            message = "extra_data=" + URLEncoder.encode(extraData, "UTF-8") + "&jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&jh_channel=" + URLEncoder.encode(channelId, "UTF-8") + "&jh_sign=YOUR_JH_SIGN&time=" + URLEncoder.encode(time, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The hash of the whole query text becomes the sign value sent beside the raw fields.
        String sign = Cryptography.md5(message);


        // The page receives unencoded values, with extra_data as a nested object rather than the
        // encoded string that was signed.
        JSONObject jsParams = new JSONObject();
        try {
            jsParams.put("jh_app_id", appId);
            jsParams.put("jh_channel", channelId);
            jsParams.put("extra_data", extra);
            jsParams.put("time", time);
            jsParams.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.quote turns the JSON text into an escaped JavaScript string literal, so the
        // page's quickReg function gets a string, not an object.
        WebLoginFragment.loadJs("quickReg(" + JSONObject.quote(jsParams.toString()) + ")");
    }


    @JavascriptInterface
    public void confirmReg(String params) {
        try {
            System.out.println("aaaa");
            final JSONObject obj = new JSONObject(params);
            final String type = obj.optString("type");
            // Only a "missionStart" message starts registration; any other type, or a missing one,
            // is ignored.
            if ("missionStart".equals(type)) {
                h5Reg(params, obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void h5Reg(String params, JSONObject obj) throws JSONException {
        // optString yields an empty string for a missing name or password, and that empty value is
        // signed and sent.
        String userName = obj.optString("name");
        String pass = obj.optString("password");
        // signUpInfo gets the plain password; the value that is signed and sent is the
        // generatePassword result.
        SignUpPromptFragment.signUpInfo(userName, pass);
        pass = UserAction.getInstance().generatePassword(pass);

        String appId = SDKManager.getInstance().getAppKey();
        String channelId = SDKManager.getInstance().getChannelId();
        String time = Time.unixTime();

        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
        extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
        extra.put("device_id", SDKManager.getInstance().getDeviceId());
        extra.put("device_name", SDKManager.getInstance().getDeviceName());
        extra.put("imei", SDKManager.getInstance().getIMEI());
        extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
        extra.put("os", "Android");
        extra.put("jh_channel", SDKManager.getInstance().getChannelId());
        extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());

        // The extra map is serialized once here and again inside message; the stored string is
        // parsed back into a JSONObject for jsParams.
        String extraData = HttpParam.map2JsonString(extra);
        Log.d("extra: " + extraData);
        String message = null;
        Log.d(" map2JsonString: " + HttpParam.map2JsonString(extra));
        try {
            // Keys stay in alphabetical order: extra_data, jh_app_id, jh_channel, jh_sign,
            // password, time, user_name. Only extra_data, app id, channel and time are
            // URL-encoded; password and user_name go in as they are.
            message = "extra_data=" + URLEncoder.encode(HttpParam.map2JsonString(extra), "UTF-8") + "&jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&jh_channel=" + URLEncoder.encode(channelId, "UTF-8") + "&jh_sign=YOUR_JH_SIGN&password=" + pass + "&time=" + URLEncoder.encode(time, "UTF-8") + "&user_name=" + userName;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = Cryptography.md5(message);

        JSONObject jsParams = new JSONObject();
        // If extraData does not parse, the JSONException reaches confirmReg's catch, and the page
        // gets no confirmReg call.
        jsParams.put("extra_data", new JSONObject(extraData));
        jsParams.put("jh_app_id", appId);
        jsParams.put("jh_channel", channelId);
        jsParams.put("password", pass);
        jsParams.put("user_name", userName);
        jsParams.put("sign", sign);
        jsParams.put("time", time);

        // Same escaped-string handoff as quickReg, to the page's confirmReg function.
        WebLoginFragment.loadJs("confirmReg(" + JSONObject.quote(jsParams.toString()) + ")");
    }


    @JavascriptInterface
    public void sendVerifyCode(String tel) {

        // Uses a fixed app id string instead of the SDK app key, and code type "reset", the same
        // flow that confirmVerifyPwd completes.
        String time = Time.unixTime();
        String appId = "999";
        String message = null;
        String codeType = "reset";
        String channelId = SDKManager.getInstance().getChannelId();

        try {
            // Signed order here is jh_app_id, tel_num, type, jh_sign, time, and only the app id is
            // URL-encoded. The channel is sent in jsParams but is not part of the signed text.
            message = "jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&tel_num=" + tel + "&type=" + codeType + "&jh_sign=YOUR_JH_SIGN&time=" + time;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = Cryptography.md5(message);


        JSONObject jsParams = new JSONObject();
        try {
            jsParams.put("tel_num", tel);
            jsParams.put("jh_app_id", appId);
            jsParams.put("jh_channel", channelId);
            jsParams.put("sign", sign);
            jsParams.put("time", time);
            jsParams.put("type", codeType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same escaped-string handoff, to the page's sendVerifyCode function.
        WebLoginFragment.loadJs("sendVerifyCode(" + JSONObject.quote(jsParams.toString()) + ")");
    }



    @JavascriptInterface
    public void confirmVerifyPwd(String params) {
        try {
            final JSONObject obj = new JSONObject(params);
            final String type = obj.optString("type");
            // "missionStart" builds the signed reset request, and "missionSuccess" only shows a
            // toast asking for login with the new password. Any other type does nothing.
            if ("missionStart".equals(type)) {
                confirmVerifyPassword(obj);
            } else if ("missionSuccess".equals(type)) {
                final String tel = obj.optString("tel");
                Log.i("after resetPassword, autoLogin. telNumber: " + tel);
                Toast.makeText(UnionSDK.getInstance().getInitContext(),
                        "修改密码成功，请使用新密码登录",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmVerifyPassword(JSONObject obj) throws JSONException {
        String tel = obj.optString("tel");
        String password = obj.optString("password");
        // The new password passes through generatePassword before signing and sending; missing
        // fields become empty strings.
        password = UserAction.getInstance().generatePassword(password);
        String verifyCode = obj.optString("verifyCode");

        String time = Time.unixTime();
        String appId = "999";
        String message = null;

        try {
            // Signed order is code, jh_app_id, tel_num, password, jh_sign, time, with only the app
            // id and time URL-encoded.
            message = "code=" + verifyCode + "&jh_app_id=" + URLEncoder.encode(appId, "UTF-8") + "&tel_num=" + tel + "&password=" + password + "&jh_sign=YOUR_JH_SIGN&time=" + URLEncoder.encode(time, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = Cryptography.md5(message);

        JSONObject jsParams = new JSONObject();
        jsParams.put("tel_num", tel);
        jsParams.put("jh_app_id", appId);
        jsParams.put("password", password);
        jsParams.put("sign", sign);
        jsParams.put("time", time);
        jsParams.put("code", verifyCode);
        // Unlike sendVerifyCode, no jh_channel is included. The JSON goes to the page's
        // confirmVerifyPassword function as an escaped string.
        WebLoginFragment.loadJs("confirmVerifyPassword(" + JSONObject.quote(jsParams.toString()) + ")");
    }

}
