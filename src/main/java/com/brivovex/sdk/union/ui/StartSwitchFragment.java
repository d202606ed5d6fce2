/*
 * Shows a two-button choice, then finishes the host activity after recording the choice in
 * ActivityContainer's start-switch flag. Continue sets the flag false. Switch turns off the
 * "canYsdkLogin" preference, closes the float widget, clears the current user's access token if
 * one exists, then sets the flag true.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;

public class StartSwitchFragment extends BaseFragment {
    /**
     * The buttons of this fragment's view; the click listener matches their ids rather than the
     * view instances.
     */
    private Button btnContinuGame;
    private Button btnStartSwitch;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and button ids are resolved by name in the activity's package at runtime, so
        // resources with these exact names must be present.
        View layout = inflater.inflate(getResources()
                .getIdentifier("iyw_fragment_start_switch", "layout", activity.getPackageName()), container, false);
        btnContinuGame = layout.findViewById(getResources()
                .getIdentifier("jh_start_switch_btn_continue", "id", activity.getPackageName()));
        btnStartSwitch = layout.findViewById(getResources()
                .getIdentifier("jh_start_switch_btn_switch", "id", activity.getPackageName()));
        btnContinuGame.setOnClickListener(noDoubleClickListener);
        btnStartSwitch.setOnClickListener(noDoubleClickListener);
        return layout;
    }

    /**
     * Both buttons share this listener, and their ids decide the branch.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            int id = view.getId();
            if (id == btnContinuGame.getId()) {
                ActivityContainer.setIsStartSwitch(false);
                activity.finish();
            } else if (id == btnStartSwitch.getId()) {
                // Stores false under "canYsdkLogin" before the account state is cleared.
                new BasePreference(getActivity()).setBoolean("canYsdkLogin", false);
                UnionSDK.getInstance().onCloseFloatWidget();
                // The token is cleared only when a user is stored, so switching with no signed-in
                // user still works.
                if (UserManager.getInstance().getUserInfo() != null) {
                    UserManager.getInstance().getUserInfo().setAccessToken(null);
                }
                ActivityContainer.setIsStartSwitch(true);
                activity.finish();
            }
        }
    };
}
