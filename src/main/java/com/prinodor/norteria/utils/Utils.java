/*
 * Forwards to the base library's meta-data reader, so both packages give back the same text or
 * null.
 */
package com.prinodor.norteria.utils;

import android.content.Context;

public class Utils {

    /** 读取AndroidManifest中application下的meta-data，没有时返回null。 */
    public static String getMetaData(Context context, String key) {
        return com.prinodor.baselibrary.utils.Utils.getMetaData(context, key);
    }
}
