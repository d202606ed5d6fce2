package sdktest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for what the HTTP callbacks post to the main looper. */
public final class Async {
    private Async() {
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            // Runs the tasks posted so far; the short sleep gives the background threads time to
            // post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Drains anything still queued after the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
