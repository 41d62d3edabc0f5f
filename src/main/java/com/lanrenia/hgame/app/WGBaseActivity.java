/*
 * Common base for game activities. Before the base onCreate it makes the window translucent and
 * turns on hardware acceleration; afterwards it registers the activity with the push helper.
 * Resume, pause and destroy are forwarded to the analytics SDKs.
 */
package com.lanrenia.hgame.app;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.ralsalia.android.push.PushHelper;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.android.app.BaseActivity;
import com.lanrenia.sdk.analy.api.AnalyAgent;

/**
 * 游戏内部的Activity都需要继承此类。
 */
public class WGBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        hardwareAccelerate();
        super.onCreate(savedInstanceState);
        PushHelper.getInstance().onActivityCreate(this);
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    @Override
    protected void initContentView() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyAgent.onResume(this);
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyAgent.onPause(this);
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyAgent.onDestroy(this);
    }
}
