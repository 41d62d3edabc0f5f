/*
 * Shows a full-screen splash screen, starts the in-house AnalyAgent SDK and Umeng game analytics,
 * and then moves on to MainActivity. The keys and channel come from the GameInfo that
 * GlobalApplication shares. initContentView reads mWebGame, so it needs initVariables to have run
 * first. Navigation is not started by onCreate: it waits for AnalyAgent's init callback, then for
 * two more seconds.
 */
package com.lanrenia.hgame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ralsalia.android.util.ActivityUtil;
import com.ralsalia.android.util.DataUtil;
import com.ralsalia.android.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.Constants;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.InitNotifier;

/**
 * 闪屏页。
 */
public class SplashActivity extends WGBaseActivity {

    public static final String TAG = "SplashActivity";
    public static final int REQUESTCODE_CPS = 5;
    private GameInfo mWebGame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and mContext are set before super.onCreate. That call, in
        // WGBaseActivity, also sets the pixel format and hardware acceleration.
        ActivityUtil.add(this, SplashActivity.class);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        mWebGame = ((GlobalApplication) getApplication()).getWebGame();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_splash);
        initYxkjAnalytics(this);
        // 初始化友盟游戏统计。
        initUmengMobclick(mContext, DataUtil.getApplication(mContext, Constants.UMENG_APPKEY), mWebGame.getChannelID());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs each time the window regains focus, so the navigation bar is hidden again
        // after it reappears.
        if (hasFocus) {
            ViewUtil.hideSystemNavigationBar(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to AnalyAgent as well as to the base class.
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initYxkjAnalytics(Activity activity) {
        AnalyAgent.setDeubg(APPConfig.DEBUG);
        AnalyAgent.onLauncherCreate(activity);
        // The config carries the GameInfo's app ID and tg key, the H5 game type and
        // REQUESTCODE_CPS. onFinish calls delayed() whatever code it reports, so this callback is
        // the only way out of the splash screen.
        AnalyAgent.startWithConfigure(
                new AnalyAgent.AnalyConfig(activity, mWebGame.getAppId(), mWebGame.getTgKey(), AnalyAgent.E_7477_H5GAME, REQUESTCODE_CPS, true),
                new InitNotifier() {
                    @Override
                    public void onFinish(int code, String message) {
                        delayed();
                    }
                });
    }

    /**
     * 友盟初始化。
     *
     * @param channel
     */
    public void initUmengMobclick(Context context, String appKey, String channel) {
        //调试模式
        UMGameAgent.setDebugMode(APPConfig.DEBUG);
        //初始化SDK
        UMGameAgent.init(context);
        // Duration tracking per activity is turned off before the Umeng config is applied.
        UMGameAgent.openActivityDurationTrack(false);
        //友盟配置
        MobclickAgent.UMAnalyticsConfig umengConfig = new MobclickAgent.UMAnalyticsConfig(
                context,
                appKey,
                channel,
                MobclickAgent.EScenarioType.E_UM_GAME);
        //设置AppKey和渠道
        UMGameAgent.startWithConfigure(umengConfig);
        //设置游戏场景
        UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        // Umeng also records uncaught exceptions, and its logs are sent encrypted.
        UMGameAgent.setCatchUncaughtExceptions(true);
        //设置是否对日志信息进行加密, true为加密
        UMGameAgent.enableEncrypt(true);
    }

    /**
     * After 2000 ms it opens MainActivity. The toolbar extra is true only when the build is not an
     * H5 game, and finish() takes the splash screen off the back stack.
     */
    private void delayed() {
        // 2秒后继续下一步操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // H5游戏隐藏ToolBar。
                intent.putExtra(MainActivity.SHOW_TOOLBAR, !APPConfig.isH5Game());
                ActivityUtil.startActivity(mContext, intent, R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 2000);
    }
}
