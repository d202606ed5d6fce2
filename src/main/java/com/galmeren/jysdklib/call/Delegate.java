/*
 * Holds one static SdkCallbackListener, set by GameSdkLogic.getGameUrl. getListener never returns
 * null: it hands out a do-nothing listener while none is set.
 */
package com.galmeren.jysdklib.call;

import com.galmeren.jysdklib.callback.SdkCallbackListener;

public final class Delegate {

    private static SdkCallbackListener sdkCallbackListener;

    public static SdkCallbackListener getListener() {

        // While the field is unset, a new no-op listener is built on each call and is not stored,
        // so only setListener fills the field.
        return sdkCallbackListener == null ? new SdkCallbackListener() {
            @Override
            public void callback(int status, Object msg) {

            }
        } : sdkCallbackListener;
    }

    public static void setListener(SdkCallbackListener listener) {
        sdkCallbackListener = listener;
    }
}
