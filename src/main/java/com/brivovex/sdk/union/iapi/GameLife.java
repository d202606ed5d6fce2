/*
 * Callback pair telling an implementer the game resumed or paused.
 */
package com.brivovex.sdk.union.iapi;

public interface GameLife {
    public void onGameResume();
    public void onGamePause();
}
