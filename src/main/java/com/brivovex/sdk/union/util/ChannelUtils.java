/*
 * Returns the channel that SdkInfo reads from the app's configuration, and falls back to the
 * caller's default when that value is null or empty.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.SdkInfo;

public class ChannelUtils {
    /** 渠道号：清单 meta-data YW_CHANNEL，没有时为 defaultChannel */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = SdkInfo.getInstance().getChannelFromXML();
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }
}
