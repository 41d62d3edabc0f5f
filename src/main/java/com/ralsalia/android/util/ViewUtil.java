package com.ralsalia.android.util;

import android.app.Activity;
import android.view.View;

/**
 * 视图相关工具。
 */
public class ViewUtil {

    /**
     * 隐藏系统导航栏（沉浸式，滑动边缘时临时显示）。
     */
    public static void hideSystemNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
