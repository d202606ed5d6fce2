package com.norteria.jsdk.Model;

import android.content.Context;

/**
 * Screen size in pixels (JSplashScreenActivity sizes its image with it).
 */
public class ScreenUtils {

    /**
     * Pixels in the current configuration, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
