/*
 * Plays a full-screen splash slideshow from numbered PNG assets, then closes itself. onCreate
 * loads every splash/splashscreen_N.png with a fixed 1500 ms slot each, builds a white centred
 * layout and posts the first message to the handler. Each handler message shows the next image,
 * starts its fade-in (which chains into a fade-out) and schedules the following message after that
 * image's duration. When the index passes the last image, the failed lookup routes to onTimeout,
 * which reports back through onActivityResult and finishes; with no images this happens at once.
 */
package com.brivovex.sdk.union.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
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
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashScreenActivity extends Activity {
    private ArrayList<Drawable> mListImages;
    private ArrayList<Integer> mListDurations;
    private ImageView imgView;
    private int currentImage = 0;

    /**
     * Uses half of the slot for the fade-in, and its end listener starts the fade-out for the
     * other half, so a 1500 ms image gets 750 ms in and 750 ms out.
     */
    private void enterAlphaAnim(final View view, final int time) {
        fadeInAnimator.setTarget(view);
        fadeInAnimator.setDuration(time / 2).start();
        // The animator is shared, so the listeners of the image before are dropped first.
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllListeners();
        fadeInAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = ((Float) animation.getAnimatedValue()).floatValue();
                view.setAlpha(curValue);
            }
        });
        fadeInAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        // Drops the previous image's alpha writer so only the current view is driven.
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = ((Float) animation.getAnimatedValue()).floatValue();
                view.setAlpha(curValue);
            }
        });
    }

    /**
     * Animates 0 to 1 and is written straight to setAlpha, which reaches full opacity at 1.
     */
    private ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Runs 1 to 0, the mirror of fadeInAnimator, so the image ends fully transparent before the
     * next one is set.
     */
    private ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                imgView.setImageDrawable(mListImages.get(currentImage));
                enterAlphaAnim(imgView, mListDurations.get(currentImage));
                handler.sendEmptyMessageDelayed(0, mListDurations.get(currentImage));
                currentImage++;
            } catch (Exception e) {
                onTimeout();
            }
        }

    };

    /**
     * Opens splashscreen_0.png, _1 and so on until open throws IOException, which is the normal
     * stop. It returns the total time, for example 3 images give 4500 ms. Any other error logs and
     * returns 0 while keeping the images already loaded.
     */
    private int initFromAsset() {
        mListImages = new ArrayList<Drawable>();
        mListDurations = new ArrayList<Integer>();
        int count = 0;
        try {
            while (true) {
                InputStream inputStream = getAssets().open(String.format("splash/splashscreen_%d.png", count));
                mListImages.add(Drawable.createFromStream(inputStream, null));
                inputStream.close();
                // Every image gets the same 1500 ms slot.
                mListDurations.add(1500);
                count++;
            }
        } catch (IOException ioe) { // no more splash images
            return count * 1500;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Fail to load splash screen: " + e.getMessage());
        }
        return 0;
    }

    private void startRealMainAndKillSelf() {
        // Passes 907 as both request and result code to this activity's own onActivityResult
        // before finishing.
        onActivityResult(907, 907, new Intent());
        finish();
    }

    private void onTimeout() {
        Log.d("SplashScreenActivity on timeout");
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        initFromAsset();
        startSplash();
    }


    private void startSplash() {
        if (mListImages.size() > 0) {
            // The image view is sized long screen side by short side. A 1080 by 1920 screen gives
            // a 1920 by 1080 view whatever the orientation.
            int maxLenth = Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            int minLenth = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(maxLenth, minLenth);
            imgView = new ImageView(this);
            final LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(imgView);
            linearLayout.setLayoutParams(fillParams);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setGravity(Gravity.CENTER);
            imgView.setLayoutParams(imageParams);
            setContentView(linearLayout);
            // Shows the first image immediately; later images follow from the handler's delayed
            // messages.
            handler.sendEmptyMessage(0);
        } else {
            // No splash assets were found, so the activity closes without showing anything.
            onTimeout();
        }
    }

    /**
     * Empty body, so Back cannot skip or close the splash.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Adding 0.5 before the cast rounds to nearest. For example, 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
