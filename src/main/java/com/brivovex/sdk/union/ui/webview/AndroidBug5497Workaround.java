/*
 * Resizes an activity's content child to the window's visible frame whenever a global layout
 * changes that frame, so a full-screen window shrinks to sit above the soft keyboard.
 * assistActivity is called after setContentView has put a child into the content frame, since the
 * constructor takes child 0 at once. The listener stays registered for the view's life, and
 * usableHeightPrevious keeps a pass from re-laying out when the visible height has not changed.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen windows do not shrink for the soft keyboard (adjustResize is ignored), so the
 * content view is resized to the visible frame whenever that frame changes.
 */
public class AndroidBug5497Workaround {

	/**
	 * The instance is reachable only through the listener it registers, so the caller needs to
	 * keep no reference.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View mChildOfContent;
	/**
	 * Visible height seen at the last resize; it starts at 0, so the first pass with a nonzero
	 * height runs the resize.
	 */
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// The keyboard counts as shown when it takes more than a quarter of the root height.
			// With a root of 2000 and a visible height of 1200, the difference of 800 exceeds 500,
			// so the child is set to 1200. With a visible height of 1900, the difference of 100
			// returns it to MATCH_PARENT.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				// the keyboard is up
				mChildOfContent.getLayoutParams().height = usableHeightSansKeyboard - heightDifference;
			} else {
				mChildOfContent.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
