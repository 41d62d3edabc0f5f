/*
 * Stand-in for the Toutiao (ByteDance) AppLog analytics SDK's agent; the real analytics service
 * isn't served. Each call is logged (tag "TeaAgent") with what it was given, so a run shows the events.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
