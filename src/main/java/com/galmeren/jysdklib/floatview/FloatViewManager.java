package com.galmeren.jysdklib.floatview;

import android.content.Context;

/**
 * Called only for getInstance(context).destroy() when the game's activity is destroyed; the float
 * button itself is enfloatview.FloatingView. Holds the context until destroy().
 */
public class FloatViewManager {

    private static FloatViewManager mInstance;
    private Context mContext;

    private FloatViewManager(Context context) {
        mContext = context;
    }

    /**
     * The first call fixes the context. Later calls ignore their argument until destroy().
     */
    public static synchronized FloatViewManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatViewManager(context);
        }
        return mInstance;
    }

    public synchronized void destroy() {
        mContext = null;
        // The next getInstance() builds a new manager with the context passed then.
        mInstance = null;
    }
}
