/*
 * Object handed to page JavaScript under the name held in ANDROIDJSPLUG; the page can call only
 * methods marked @JavascriptInterface. In this base class only payFail acts: it builds a JSON
 * object with state -1, an empty data object and a failure message, and shows its text as a long
 * toast. SimplePayment overrides all four callbacks so that they close its dialogs.
 */
package com.galmeren.jysdklib.pay;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galmeren.jysdklib.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsplugin {
    private static final String TAG = PayJsplugin.class.getSimpleName();
    Context context;

    public PayJsplugin(Context context) {
        this.context = context;
    }

    public static final String ANDROIDJSPLUG = "androidPayJSPlug";

    /**
     * 交易成功
     */
    @JavascriptInterface
    public void paySuccess() {
    }

    /**
     * 交易失败
     */
    @JavascriptInterface
    public void payFail() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", -1);
            json.put("data", new JSONObject());
            json.put("error_msg", "支付失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.showLongHideSoftInput(context, json.toString());
    }

    /** 回到游戏后调用 */
    @JavascriptInterface
    public void backGame() {

    }

    /** 关闭当前页面错误 */
    @JavascriptInterface
    public void errorBackGame() {

    }
}
