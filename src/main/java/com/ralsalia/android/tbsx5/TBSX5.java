/*
 * Starts the X5 web core setup through QbSdk when the application is created. It hands the SDK the
 * application context and a callback whose only action is to log whether the X5 core loaded.
 */
package com.ralsalia.android.tbsx5;

import android.app.Application;

import com.ralsalia.android.util.Logger;
import com.tencent.smtt.sdk.QbSdk;

public class TBSX5 {

    public static boolean DEBUG;

    public static final String TAG = "TBSX5";

    /**
     * Passing the application context means the SDK receives a context tied to the process rather
     * than to any single activity.
     */
    public static void onApplicationCreate(Application application) {
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.i(TAG + " onViewInitFinished is " + isX5);
                // x5內核初始化完成的回调，为true表示x5内核加载成功
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(application.getApplicationContext(), preInitCallback);
    }
}
