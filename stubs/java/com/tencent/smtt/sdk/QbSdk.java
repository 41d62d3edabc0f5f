/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk, which loads the X5 engine.
 * The engine can't be had: initialization answers at once that the system web view is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5 true when the X5 engine was loaded, false when the system web view is used */
        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
