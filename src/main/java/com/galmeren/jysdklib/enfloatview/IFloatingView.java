package com.galmeren.jysdklib.enfloatview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Most methods return FloatingView, so calls can be chained.
 */
public interface IFloatingView {



    /**
     * create a floating view
     *
     * @return
     */
    FloatingView add();


    /**
     * remove a floating view
     *
     * @return
     */
    FloatingView remove();


    /**
     * attach to activity
     *
     * @param activity
     * @return
     */
    FloatingView attach(Activity activity);

    /**
     * convert passed object as FloatingMagnetView
     *
     * @return
     */
    EnFloatingView getView();


    /**
     * set FloatingMagnetView's onClickListener and onRemoveListener
     *
     * @param listener
     * @return
     */
    FloatingView listener(MagnetViewListener listener);


    /**
     * set FloatingMagnetView's icon by resource id
     *
     * @param resId resource id
     * @return
     */
    FloatingView icon(@DrawableRes int resId);


    /**
     * FrameLayout
     *
     * @param parent
     * @return
     */
    FloatingView attach(FrameLayout parent);

    /**
     * FrameLayout
     *
     * @param parent
     * @return
     */
    FloatingView detach(FrameLayout parent);


    /**
     * detach from activity
     *
     * @param activity
     * @return
     */
    FloatingView detach(Activity activity);

    /**
     * update FloatingMagnetView's LayoutParams
     *
     * @param params
     * @return
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);
}
