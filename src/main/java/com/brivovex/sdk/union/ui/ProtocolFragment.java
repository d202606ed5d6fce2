/*
 * Shows the protocol layout, whose only action is a back button that calls backPress through a
 * double-click-guarded listener.
 */
package com.brivovex.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 *  展示协议
 */

public class ProtocolFragment extends BaseFragment {
	private Button mBack;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity is taken from getActivity() first because the layout and button IDs are looked
		// up by its package name.
		activity = getActivity();
		View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_protocol", "layout", activity.getPackageName()), container, false);
		
		mBack = view.findViewById(getResources().getIdentifier("jh_protocol_btn_back", "id", activity.getPackageName()));
		mBack.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int _id = v.getId();
				if (_id == mBack.getId()) {
					backPress.onBackPress();
			    }
			}
		});
		
		return view;
	}
}
