package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen sizes in pixels; width and height come from the JSDK's ScreenUtils.
 */
public class ScreenUtils extends com.norteria.jsdk.Model.ScreenUtils {

	/**
	 * -1 when the system names no status bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such resource exists.
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return -1;
	}

	/**
	 * The whole display, system bars included.
	 */
	public static Point getRealResolution(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		// getRealSize counts the system bars, unlike getSize.
		windowManager.getDefaultDisplay().getRealSize(point);
		return point;
	}
}
