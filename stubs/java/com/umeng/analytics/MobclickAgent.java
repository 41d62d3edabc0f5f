/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent with its config and scenario types); the real
 * analytics service isn't served. It only holds what it is given.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channel;
        public final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType scenarioType) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.scenarioType = scenarioType;
        }

        @Override
        public String toString() {
            return appKey + " " + channel + " " + scenarioType;
        }
    }
}
