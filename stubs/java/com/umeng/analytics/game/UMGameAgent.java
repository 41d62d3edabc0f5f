/*
 * Stand-in for Umeng's game analytics agent; the real analytics service isn't served. Each call is
 * logged (tag "UMGameAgent") with what it was given, so a run shows the events.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    private static final String TAG = "UMGameAgent";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getClass().getSimpleName());
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.i(TAG, "openActivityDurationTrack " + track);
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.i(TAG, "startWithConfigure " + config);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "setScenarioType " + type);
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        Log.i(TAG, "setCatchUncaughtExceptions " + enable);
    }

    public static void enableEncrypt(boolean enable) {
        Log.i(TAG, "enableEncrypt " + enable);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }
}
