package com.brivovex.sdk.union.ui.iapi;

/**
 * Implemented by the container activities: a fragment asks its host to go back.
 */
public interface IBackPress {
	/**
	 * Called by a fragment when it wants its host screen to step back.
	 */
	void onBackPress();
}
