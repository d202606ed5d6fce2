/*
 * Plays the splash screen that the "norteria" project starts, with the main looper's clock moved
 * by hand. The test fires the project's splash start from a plain game activity and reads back the
 * intent that was started for a result. It then builds that activity itself, because Robolectric
 * only records started activities. Timed idles then show the first image, catch it partway through
 * its fade-in, and see a second image replace it. Back is pressed and does nothing, and the screen
 * finishes once the time runs out.
 */
package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinodor.baselibrary.project.ProjectManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

/** The splash the "norteria" project starts: its images in turn, Back ignored, then it ends. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void splashPlaysItsImagesThenFinishes() {
        ShadowChoreographer.setPaused(true); // the fades do not move the clock; the test does
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectManager.getInstance().getProject("norteria").startSplashFragment(game, true);
        // Robolectric records the start instead of running it, so the next step builds
        // SplashScreenActivity from this intent itself.
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(907, started.requestCode);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, started.intent).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The image is the first child of the first child of the content frame; the cast fails if
        // the splash layout changes that nesting.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // 100 ms lets the splash put its first image in place before the fade is sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable first = image.getDrawable();
        assertNotNull(first);
        // Four 50 ms steps, 300 ms in total since start, each idle running the frame callbacks due
        // in that time.
        for (int frame = 0; frame < 4; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(image.getAlpha() < 1); // still fading in

        // 1500 ms more, 1800 ms since start, is enough for the first image to be swapped for
        // another drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotSame(first, image.getDrawable());
        // Back is pressed while images are still playing and must not end the splash early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Another 1500 ms, 3300 ms since start, lets the splash finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
    }
}
