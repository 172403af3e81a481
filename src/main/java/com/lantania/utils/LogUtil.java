/*
 * Writes info, debug and error messages under one fixed log tag through a single shared instance;
 * a null message is logged as the text "null".
 */
package com.lantania.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "lantania";
    private static LogUtil logUtil = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return logUtil;
    }

    public void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
