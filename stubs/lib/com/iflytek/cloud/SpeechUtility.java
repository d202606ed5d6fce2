/* Stand-in for iFlytek's SpeechUtility (iFlytek MSC, device + cloud speech): plain, nothing to set up here. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
