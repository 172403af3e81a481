/*
 * Reads a whole asset file into a string decoded as UTF-8, returning an empty string instead of
 * throwing when it cannot be opened or read.
 */
package com.lantania.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 读取 assets 下的文本文件，读不到时返回空串
     */
    public static String assertFile(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // Copies in 4 KB chunks until read returns -1, so the whole file is collected in
            // memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    // Errors on close are ignored so they cannot replace the value already being
                    // returned.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
