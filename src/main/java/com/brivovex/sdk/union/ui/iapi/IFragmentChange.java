package com.brivovex.sdk.union.ui.iapi;

import android.os.Bundle;

/**
 * Implemented by the container activities: shows the fragment with the given FragmentID.
 */
public interface IFragmentChange {
	/**
	 * toFragment is one of the FragmentID values; extra may carry data for it.
	 */
	void onFragmentChange(int toFragment, Bundle extra);
}
