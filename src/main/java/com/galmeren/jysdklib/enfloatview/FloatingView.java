/*
 * Keeps one process-wide float button and moves it between activity content frames. get() lazily
 * builds the singleton; add() builds the EnFloatingView once from the icon, listener and layout
 * params stored so far; attach() remembers a container weakly and moves the view into it; detach()
 * takes it out again. add() and attach() can run in either order, because whichever runs second
 * puts the view into the remembered container. Each setter stores its value for a later add() and
 * also applies it to a view that already exists.
 */
package com.galmeren.jysdklib.enfloatview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmeren.jygeneralimp.config.ExtApp;

import java.lang.ref.WeakReference;

/**
 * Holds the one float button of the SDK: add() makes it (no activity needed), attach() shows it
 * on an activity's content frame, detach() takes it off again.
 */
public class FloatingView implements IFloatingView {

    /**
     * Volatile so that the double-checked locking in get() never hands another thread a half-built
     * instance.
     */
    private static volatile FloatingView mInstance;

    private EnFloatingView mEnFloatingView;
    /**
     * Held weakly so a remembered activity content frame is not kept reachable by this singleton;
     * getContainer() turns a cleared reference into null.
     */
    private WeakReference<FrameLayout> mContainer;
    private MagnetViewListener mMagnetViewListener;
    /**
     * 0 means no icon was set, and in that case add() leaves the view's own image in place.
     */
    @DrawableRes
    private int mIconRes;
    /**
     * Used by add() unless layoutParams() has replaced it; see defaultParams().
     */
    private ViewGroup.LayoutParams mLayoutParams = defaultParams();

    private FloatingView() {
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView add() {
        synchronized (this) {
            // Only the first add() builds a view; later calls change nothing until remove() clears
            // it.
            if (mEnFloatingView == null) {
                EnFloatingView view = new EnFloatingView(ExtApp.app());
                view.setLayoutParams(mLayoutParams);
                view.setMagnetViewListener(mMagnetViewListener);
                if (mIconRes != 0) {
                    view.setIconImage(mIconRes);
                }
                mEnFloatingView = view;
                // Puts the new view into a frame given to an earlier attach(), if that frame is
                // still reachable; otherwise the view waits for the next attach().
                FrameLayout container = getContainer();
                if (container != null) {
                    container.addView(view);
                }
            }
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        // The remembered container is kept, so a following add() puts the new view back into it.
        if (mEnFloatingView != null) {
            removeFromParent();
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Stored even when no view exists yet, so a later add() can place the view here.
        mContainer = new WeakReference<>(container);
        // The early return avoids removing and re-adding a view that already sits in this frame.
        if (mEnFloatingView == null || mEnFloatingView.getParent() == container) {
            return this;
        }
        // An Android view can have only one parent, so it must leave the previous frame before
        // addView.
        removeFromParent();
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // The view is removed only when it sits in this very frame.
        if (mEnFloatingView != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // The container is forgotten only if it is the remembered one. For example, after
        // attach(A), attach(B), detach(A), the button stays in B and B stays remembered.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mMagnetViewListener = listener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        mIconRes = resId;
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    private void removeFromParent() {
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the frame that holds the activity's content view.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button wraps its content and sits at the start edge, centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        return params;
    }
}
