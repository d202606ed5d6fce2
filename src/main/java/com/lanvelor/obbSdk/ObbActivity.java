/*
 * Activity subclass whose static getMountPath returns an empty string.
 */
package com.lanvelor.obbSdk;

import android.app.Activity;

public class ObbActivity extends Activity {
    public static String getMountPath() {
		return "";
	}
}
