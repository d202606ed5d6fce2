/*
 * Shows and hides a centred spinner over an Activity's content, finding it again by a view tag.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载进度条：盖在 Activity 内容之上
 */
public class ProgressBarUtil {
    private static final String TAG = "jy_progress_bar";

    public static void showProgressBar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Looking up the tag first means repeated calls add at most one spinner.
        if (content.findViewWithTag(TAG) == null) {
            ProgressBar bar = new ProgressBar(activity);
            bar.setTag(TAG);
            // The content view is a FrameLayout, so the gravity in these layout params centres the
            // spinner.
            content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public static void hideProgressBar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View bar = content.findViewWithTag(TAG);
        if (bar != null) {
            content.removeView(bar);
        }
    }
}
