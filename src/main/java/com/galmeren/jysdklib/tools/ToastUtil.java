/*
 * Shows long toasts for any Context, and hides the keyboard only when it can find a focused view.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

    /** Hides the soft keyboard (on an Activity) and shows a long toast. */
    public static void showLongHideSoftInput(Context context, CharSequence msg) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            // The keyboard is closed through the focused view's window token. With no focused
            // view, or a context that is not an Activity, only the toast is shown.
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
