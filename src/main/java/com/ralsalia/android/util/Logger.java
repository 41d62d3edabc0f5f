package com.ralsalia.android.util;

import android.util.Log;

/**
 * 日志输出，Throwable 连同堆栈一起输出。
 */
public class Logger {

    public static final String TAG = "Logger";

    public static void d(Object msg) {
        Log.d(TAG, text(msg), trace(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg), trace(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg), trace(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg), trace(msg));
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    private static Throwable trace(Object msg) {
        return msg instanceof Throwable ? (Throwable) msg : null;
    }
}
