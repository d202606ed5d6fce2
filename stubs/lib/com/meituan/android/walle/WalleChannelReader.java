/*
 * Stand-in for Walle (com.meituan.android.walle), which reads the channel written into a signed
 * apk's signing block. There is no such apk here, so no channel is found: getChannel returns the
 * caller's default and get returns null, as Walle does for an apk without channel info.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }

    public static String get(Context context, String key) {
        return null;
    }
}
