/*
 * Offers an onCreate hook that takes saved state and does nothing.
 */
package com.lanvelor.dataSdk;

import android.os.Bundle;

public class DataSdk {
	public static void onCreate(Bundle savedInstanceState){
	}
}
