package com.brivovex.sdk.union.ui.iapi;

/**
 * Implemented by the container activities: shows the float widget on the host.
 */
public interface IShowFloatWidget {
	/**
	 * Asks the host activity to show its float widget.
	 */
	void onShowFloatWidget();
}
