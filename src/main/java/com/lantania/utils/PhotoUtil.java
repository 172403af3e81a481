/*
 * Encodes a bitmap as JPEG at full quality, either into a Base64 string for upload or into a file
 * at a given path.
 */
package com.lantania.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class PhotoUtil {

    /**
     * 图片转成 JPEG 的 Base64 字符串，用于上传
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT inserts line breaks into long output, so the string spans several lines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 图片存成 JPEG 文件，失败时返回 false
     */
    public static boolean saveThePicture(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            // Any existing file at the path is overwritten; only an IOException gives false, and
            // the stream is closed either way.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
