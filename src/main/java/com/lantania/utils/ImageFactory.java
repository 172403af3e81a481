/*
 * Loads an image file scaled down to fit inside a w by h box, first by coarse whole-number
 * sampling during decoding, then by exact scaling.
 */
package com.lantania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageFactory {

    /**
     * 按比例缩小图片，使其不超过 w×h；比它小的图片原样返回
     */
    public Bitmap ratio(String path, float w, float h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 先按整数倍采样，少占内存
        int sample = (int) Math.max(options.outWidth / w, options.outHeight / h);
        options.inSampleSize = sample > 1 ? sample : 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        // 再精确缩放到框内
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
