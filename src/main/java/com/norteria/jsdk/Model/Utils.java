/*
 * Offers static helpers for messages, timestamps, JSON replies, credential checks and password
 * hashing built on Cryptography.md5. normalQuit and quitHandler share a static flag: the first
 * back press shows a warning toast, and a second press within 2 seconds fires the quit callback.
 */
package com.norteria.jsdk.Model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norteria.jsdk.Model.IAPI.IJcallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Reused so that a new message replaces the one showing; it keeps the Context it was first
     * created with.
     */
    public static Toast mToast;

    public static void show(Context context, String msg) {
        if (null == mToast) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static String getSecondsTimestamp() {
        try {
            // Whole seconds since the epoch as decimal text, e.g. 12345678 ms becomes "12345".
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static JSONObject getJsonObj(String msg) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(JConstants.KEY.MSG, msg);
            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True during the 2 seconds after a first press; quitHandler clears it.
     */
    private static boolean quit = false;
    private static Handler quitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            quit = false;
        }
    };

    public static void normalQuit(Activity context, final IJcallBack callBack) {
        if (!quit) {
            show(context, "再次按下返回键退出游戏");
            quit = true;
            // Any message reaching quitHandler resets the flag, so the second press must come
            // within 2000 ms.
            quitHandler.sendEmptyMessageDelayed(0, 2000);
            return;
        }
        // Reached only on a press inside the window; quit stays true until the delayed reset
        // fires.
        callBack.onFinished(JConstants.RET.QUIT, new JSONObject());

    }

    public static boolean validateUserName(String name) {
        // Must match the whole string: 6 to 16 letters, digits or underscores, so "abc_12" passes
        // and "abc" fails.
        String regex = "[0-9a-zA-Z_]{6,16}";
        return Pattern.matches(regex, name);
    }

    public static boolean validatePassword(String password) {
        if (password == null) return false;
        // Rejects any space or CJK ideograph from U+4E00 to U+9FA5; an empty password passes.
        return !(password.contains(" ") || isContainChinese(password));
    }

    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static String generatePassword(String password) {
        // Hashes the password joined with its own MD5 hex, so for p the input is p + md5(p),
        // giving 32 hex characters.
        return Cryptography.md5(password + Cryptography.md5(password));
    }
}
