/*
 * Holds app-wide static settings taken from BuildConfig: the debug flag, the storage identifier,
 * server URL parts, timeout, prefs name and bulletin limits. init hands the debug flag,
 * identifier, prefs file name and crash log path to the utility and crash libraries.
 * GlobalApplication calls it at start, before the X5 engine.
 */
package com.lanrenia.hgame.data;

import android.content.Context;

import com.ralsalia.android.crash.CrashHandler;
import com.ralsalia.android.util.SPUtil;
import com.ralsalia.android.util.StorageUtil;
import com.ralsalia.android.util.UtilConfig;
import com.lanrenia.hgame.BuildConfig;

/**
 * 设置一些全局的静态配置。
 */
public class APPConfig {

    /** 渠道标识（不作为广告渠道） */
    private static final String CHANNEL_KEY = "yxchannel";
    /** 渠道号版本号，手动处理版本。 */
    private static final String CHANNEL_VERSION_KEY = "yxchannel_version";
    /** 是否是调试状态。 */
    public static boolean DEBUG = BuildConfig.DEBUG;
    /** 存储本地目录 */
    public static String IDENTIFY = BuildConfig.APP_TYPE;
    public static final String DIRECTORY = "";
    /** 服务器域名 */
    public static final String PORTAL_PROTOCOL = "http://";
    public static final String PORTAL_HOST = DEBUG ? "m.sample-games.example/h5/sdkaz/" : "m.sample-games.example/h5/sdkaz/";
    public static final String PORTAL_ADDRESS = DEBUG ? "" : "";
    public static final String PORTAL_PORT = DEBUG ? "" : "";
    /** 服务器超时时间 */
    public static final int TIMEOUT = 9000;
    /** 存储SP配置文件名 */
    public static final String PREFS_NAME = "PREFS_7477";
    /** 游戏中心公告：弹框提示次数 */
    public static final int SHOW_BULLETIN_THRESHOLD = 3;
    /** 游戏中心公告： 弹框提示间隔时间 */
    public static final long SHOW_BULLETIN_DELAY = 1000 * 60 * 10;

    /**
     * 一般在Application调用。
     */
    public static void init(Context context) {
        // The debug flag is copied before UtilConfig.init. The storage root is set before the
        // crash directory path is looked up for CrashHandler.
        UtilConfig.DEBUG = DEBUG;
        UtilConfig.init(context, IDENTIFY);
        StorageUtil.setAppRootPath(IDENTIFY);
        SPUtil.PREFSNAME = PREFS_NAME;
        CrashHandler.getInstance().init(DEBUG, StorageUtil.getCrash().getAbsolutePath());
    }

    /**
     * @return 是否是H5 游戏（内置H5除外）。
     */
    public static boolean isH5Game() {
        // The check uses BuildConfig.APP_TYPE, which is fixed at build time. With the current
        // values the two strings are equal, so this returns true.
        return Constants.APP_TYPE_H5GAME.equals(BuildConfig.APP_TYPE);
    }
}
