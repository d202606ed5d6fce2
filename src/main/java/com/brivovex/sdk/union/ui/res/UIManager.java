/*
 * Looks up resource IDs by name and type in the running app's package, so the SDK finds its
 * layouts, views and drawables at runtime, and converts dp to pixels.
 */
package com.brivovex.sdk.union.ui.res;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public class UIManager {

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getID(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so each
	 * getter returns 0 for a missing name.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5 px rather than the truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
