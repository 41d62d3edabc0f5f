/*
 * Static holder for one Context that prefers the application context, so a passed Activity is not
 * kept; getContext returns null until setContext runs.
 */
package com.ralsalia.android.context;

import android.content.Context;

/**
 * 持有应用级 Context，供工具类使用。
 */
public class ContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
