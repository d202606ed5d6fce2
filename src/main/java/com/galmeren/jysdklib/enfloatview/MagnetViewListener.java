package com.galmeren.jysdklib.enfloatview;

/**
 * Callbacks for click and user close of a FloatingMagnetView.
 */
public interface MagnetViewListener {

    /**
     * FloatingMagnetView' click event
     *
     * @param magnetView
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * FloatingMagnetView' close event by user
     *
     * @param magnetView
     */
    void onRemove(FloatingMagnetView magnetView);
}
