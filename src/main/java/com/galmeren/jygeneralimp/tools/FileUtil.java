package com.galmeren.jygeneralimp.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 描述： 读取 assets 文件
 */
public class FileUtil {

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded only after the whole file is buffered, so multi-byte characters split across
            // reads stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            JYLogUtil.d("FileUtil", "read " + assetName + " failed: " + e);
            return null;
        }
    }
}
