/*
 * Stand-in for the Toutiao (ByteDance) AppLog analytics SDK's custom events; the real analytics
 * service isn't served. Each event is logged (tag "AppLogNewUtils") with its name and parameters.
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLogNewUtils", "onEventV3 " + event + " " + params);
    }
}
