package com.brivovex.sdk.union.ui.iapi;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Holds the pending file-chooser callbacks of a web page until the picker returns (request 10000).
 */
public interface IimageChosser {
	ValueCallback<Uri> getUploadMessage();

	void setUploadMessage(ValueCallback<Uri> uploadMessage);

	/**
	 * The array form serves the Lollipop-and-later chooser; the single Uri form serves older
	 * WebViews.
	 */
	ValueCallback<Uri[]> getUploadMessageAboveL();

	void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL);
}
