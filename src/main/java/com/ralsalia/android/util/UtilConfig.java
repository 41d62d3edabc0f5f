package com.ralsalia.android.util;

import android.content.Context;

import com.ralsalia.android.context.ContextHolder;

/**
 * 工具库的全局配置，须在 Application 中初始化一次。
 */
public class UtilConfig {

    public static boolean DEBUG = false;
    public static String IDENTIFY;

    public static void init(Context context, String identify) {
        ContextHolder.setContext(context);
        IDENTIFY = identify;
    }
}
