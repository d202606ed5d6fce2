/*
 * Shows a short toast with the given text on the given context.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.widget.Toast;

public class Utils {
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
