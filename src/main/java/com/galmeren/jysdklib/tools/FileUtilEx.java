/*
 * Reads a whole file into memory as bytes, or checks whether a path exists, both through
 * java.io.File.
 */
package com.galmeren.jysdklib.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtilEx {

    /** The file's bytes, or null when it can't be read. */
    public static byte[] getFileData(String path) {
        File file = new File(path);
        // try-with-resources closes the stream on every path, and a missing or unreadable file
        // lands in the catch and yields null.
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
