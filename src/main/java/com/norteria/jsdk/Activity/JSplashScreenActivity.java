/*
 * Shows a run of splash images from the app's assets, fading each in and out, then ends the splash
 * once the images run out. onCreate loads every image through initFromAsset and notifies the
 * UnionJSDK singleton. If any image exists, it builds a white, centred layout and posts the first
 * message to the handler. Each message shows the image at currentImage, starts the fade-in (whose
 * end starts the fade-out) and schedules the next message after that image's duration. Asking for
 * the index past the last image throws, which routes to onTimeout.
 */
package com.norteria.jsdk.Activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.ScreenUtils;
import com.norteria.jsdk.UnionJSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSplashScreenActivity extends Activity {
    /**
     * Splash images in asset index order, parallel to mListDurations, so both lists must stay the
     * same length.
     */
    private ArrayList<Drawable> mListImages;
    /**
     * Display time in milliseconds for each image; initFromAsset sets every entry to 1500.
     */
    private ArrayList<Integer> mListDurations;
    private ImageView imgView;
    private String mMainActivity;
    /**
     * Index of the image the next handler message shows; once every image has been shown it equals
     * the list size.
     */
    private int currentImage = 0;
    /**
     * One animator is shared by every image; enterAlphaAnim re-targets and restarts it for each
     * one.
     */
    private ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 100f);
    private ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(100f, 0f);

    /**
     * Fades the view in over half of time, and when that ends fades it out over the other half;
     * for 1500 ms each phase lasts 750 ms.
     */
    private void enterAlphaAnim(final View view, final int time) {
        fadeInAnimator.setTarget(view);
        // time / 2 is integer division, so an odd time loses one millisecond.
        fadeInAnimator.setDuration(time / 2).start();
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the fade-out so both phases fit inside one image's display time.
                outAlphaAnim(view, time);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void outAlphaAnim(final View view, final int time) {
        fadeOutAnimator.setTarget(view);
        fadeOutAnimator.setDuration(time / 2).start();
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });

    }

    /**
     * Pairs each loaded image with 1500 ms and returns the total: three images found leave i at 3,
     * giving 4500. Any failure other than IOException prints the trace and returns 0, keeping the
     * images already added.
     */
    private int initFromAsset() {
        mListImages = new ArrayList<Drawable>();
        mListDurations = new ArrayList<Integer>();

        int i = 0;
        try {
            // load splash images until the next index is missing
            while (true) {
                // The first missing index makes open throw IOException, which is the normal way
                // out of the loop rather than an error.
                InputStream ins = getAssets().open(String.format("splash/splashscreen_%d.png", i));
                Drawable d = Drawable.createFromStream(ins, null);
                ins.close();
                mListImages.add(d);
                mListDurations.add(1500);
                i++;
            }
        } catch (IOException e) {

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return i * 1500;
    }

    /**
     * Reports completion through this activity's own onActivityResult, with the splash codes and
     * an empty Intent, then closes the splash.
     */
    private void startRealMainAndKillSelf() {
        onActivityResult(JConstants.SPLASH_REQUEST, JConstants.SPLASH_RESULT, new Intent());
        finish();
    }

    /**
     * Shared end path for two cases: no images at all, or the handler running past the last image.
     */
    private void onTimeout() {
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the size check below, because it creates mListImages.
        initFromAsset();

        // The SDK is notified whether or not any splash image exists.
        UnionJSDK.getInstance().onCreate(JSplashScreenActivity.this, savedInstanceState);

        if (mListImages.size() > 0) {
            // The longer screen side becomes the width and the shorter the height, so a 1080x1920
            // screen gives a 1920 by 1080 image area.
            int width = Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            int height = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            imgView = new ImageView(this);
            LinearLayout linear = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linear.addView(imgView);
            linear.setLayoutParams(layoutParams);
            linear.setBackgroundColor(Color.WHITE);
            linear.setGravity(Gravity.CENTER);
            imgView.setLayoutParams(params);

            setContentView(linear);
            // Message 0 starts the display loop, and the handler then reschedules itself.
            handler.sendEmptyMessage(0);
        } else {
            onTimeout();
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 10dp at density
     * 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Built without a Looper argument while the activity is constructed, so it is bound to that
     * thread's Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            try {
                // Once currentImage reaches the list size, get throws and the catch ends the
                // splash.
                imgView.setImageDrawable(mListImages.get(currentImage));

                enterAlphaAnim(imgView, mListDurations.get(currentImage));
                // The next message fires after the full duration, by which time both fade halves
                // have run.
                JSplashScreenActivity.this.handler.sendEmptyMessageDelayed(0, mListDurations.get(currentImage));
                // Incremented only after scheduling, so the message scheduled here shows the
                // following image.
                currentImage++;
            } catch (Exception e) {
                onTimeout();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionJSDK.getInstance().onNewIntent(this, intent);
    }

    /**
     * Left empty, so the back key cannot leave the splash while it plays.
     */
    @Override
    public void onBackPressed() {
    }
}
