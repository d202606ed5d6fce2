/*
 * A Robolectric test with native graphics that runs the splash activity on a paused choreographer
 * and moves the looper clock by hand. It compares the centre pixel of the shown image with that of
 * each splash asset to find which image is on screen, then checks when the activity finishes.
 */
package com.norteria.jsdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Native graphics mode is used so that decoded PNGs have real pixel colours to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JSplashScreenActivityTest {

    /**
     * The centre pixel stands in for the whole image; two images that differ only away from the
     * centre would look the same here.
     */
    private static int colour(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Expects the content view's first child to be a ViewGroup whose first child is the ImageView;
     * any other layout makes this cast fail.
     */
    private static int shown(JSplashScreenActivity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return colour(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /**
     * Decodes splash/splashscreen_n.png from the activity's assets, giving the colour the screen
     * should show for image n.
     */
    private static int asset(JSplashScreenActivity splash, int n) throws Exception {
        return colour(android.graphics.BitmapFactory.decodeStream(splash.getAssets().open("splash/splashscreen_" + n + ".png")));
    }

    @Test
    public void showsEachSplashImageInTurnThenFinishes() throws Exception {
        // animation frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        JSplashScreenActivity splash = Robolectric.buildActivity(JSplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // If the first two assets shared a centre colour, the checks below could not tell the
        // images apart.
        assertNotEquals(asset(splash, 0), asset(splash, 1));
        assertEquals(asset(splash, 0), shown(splash));

        // After 1500 ms the second image is shown and the activity is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(asset(splash, 1), shown(splash));
        assertFalse(splash.isFinishing());

        // After another 1500 ms, 3000 ms in all, the splash activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
    }
}
