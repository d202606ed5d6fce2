package com.brivovex.sdk.union.ui.iapi;

/**
 * Told how far a web page has loaded.
 */
public interface IPageLoader {
	/**
	 * progress is reported while the page loads; onPageFinished follows when loading ends.
	 */
	void onProgressChanged(int progress);

	void onPageFinished();
}
