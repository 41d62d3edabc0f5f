/*
 * Stand-in for the Toutiao (ByteDance) AppLog analytics SDK's configuration; the real analytics
 * service isn't served. It only holds what TeaConfigBuilder was given.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

    final Context context;
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return appName + " " + channel + " " + aid;
    }
}
