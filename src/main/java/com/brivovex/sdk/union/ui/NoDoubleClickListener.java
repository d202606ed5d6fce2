package com.brivovex.sdk.union.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click on it within one second of the last one taken.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at -1000 lets the first click through even when elapsedRealtime is still under one
	 * second.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		// elapsedRealtime is not affected by changes to the wall clock.
		long now = SystemClock.elapsedRealtime();
		// A dropped click does not reset the timer; only clicks that run do.
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
