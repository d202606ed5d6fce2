/*
 * Opens WebViewActivity for SDK pages. The public entry points store the caller's context in a
 * static field and then launch the activity, passing the URL as an extra. The typed entry builds
 * the user-center URL from the app key, user name and device id.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.ActionType;

/**
 * 启动游戏内部Webview
 */
public class WebViewActivityManager {
    /**
     * Eager singleton; the context and callback fields are static, so every caller shares them.
     */
    private static final WebViewActivityManager instance = new WebViewActivityManager();
    private static Context context;
    private static ICallback activityCallback;
    private static ICallback homePageCallback;
    private static ICallback giftCallback;
    private static ICallback accountCallback;
    private static ICallback payCallback;

    private WebViewActivityManager() {
    }

    public static WebViewActivityManager getInstance() {
        return instance;
    }

    /**
     * 启动WebviewActivity,
     * @param context activity对象
     * @param type int 打开的activity类型
     * @param params Bundle 打开activity带过来的一些参数
     * @param callback ICallback activity的回调
     */
    public void startWebViewActivity(Context context, int type, Bundle params, ICallback callback) {
        // Stored statically so the private launcher can start the activity; each call overwrites
        // the previous context.
        this.context = context;
        String url = "";
        try {
            SdkInfo sdk = SdkInfo.getInstance();
            UserInfo user = UserManager.getInstance().getUserInfo();
            // If SdkInfo or the user lookup throws, this query part stays empty. The final URL
            // then contains two "&" in a row before the device part.
            url = "appid="+sdk.getAppKey()+"&uid="+user.getUserName();
        }catch (Exception e){
            e.printStackTrace();
            Log.w("startWebViewActivity exception: " + e.getMessage());
        }
        // Device part appended to every user-center URL; for example, the user-center address plus
        // "&appid=K&uid=U&uuid=D".
        String device = "uuid="+DeviceInfo.getInstance(context).getDeviceUUID();
        switch (type) {
            // Only these two action types open a page, and both open the user center; other types
            // return without launching anything.
            case ActionType.USER_CENTER:
            case ActionType.BIND_TEL:
                startWebViewActivity(COMMON_URL.getUserCenter() + "&" + url + "&" + device);
                break;
            default:
                return;
        }
    }

    /**
     * 启动WebviewActivity
     * @param context activity对象
     * @param url 打开的url链接
     * @param callback activity的回调
     */
    public void startWebViewActivity(Context context, String url, ICallback callback) {
        this.context = context;
        startWebViewActivity(url);
    }

    private void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // New-task flag needed because the stored context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WebViewActivity.PARAM_URL, url);
        context.startActivity(intent);
    }
}
