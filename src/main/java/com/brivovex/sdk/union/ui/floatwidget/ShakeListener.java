package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that reports a shake: an acceleration that differs from gravity by more
 * than SHAKE_THRESHOLD, at most once a second. One instance serves the process, so registering it
 * again does not add a second listener.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_THRESHOLD = 12f;
	private static final int SHAKE_INTERVAL = 1000;
	private static ShakeListener instance;

	private OnShakeListener onShakeListener;
	/**
	 * Starting at -1000 lets the first shake through at once.
	 */
	private long lastShakeTime = -SHAKE_INTERVAL;

	private ShakeListener() {
	}

	/**
	 * The context is not used. Every call returns the same instance, and the listener set last
	 * wins.
	 */
	public static ShakeListener newInstance(Context context) {
		if (instance == null) {
			instance = new ShakeListener();
		}
		return instance;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude minus gravity. A reading of (0, 0, 25) gives about 15.2, which counts as a
		// shake. Free fall gives about -9.8, which stays under the threshold.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		// Without a listener the shake is dropped and the interval does not restart.
		if (Math.abs(force) > SHAKE_THRESHOLD && now - lastShakeTime >= SHAKE_INTERVAL
				&& onShakeListener != null) {
			lastShakeTime = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
