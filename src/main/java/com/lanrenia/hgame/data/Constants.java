/*
 * Shared string keys and app type values. APPConfig.isH5Game compares BuildConfig.APP_TYPE with
 * APP_TYPE_H5GAME.
 */
package com.lanrenia.hgame.data;

/**
 * 定义一系列常量。
 */
public class Constants {

    /*** 友盟标识 */
    public static final String UMENG_APPKEY = "UMENG_APPKEY";
    /** 存储BUILD环境相关信息，方便跨Activity获取使用。 */
    public static final String APP_INFO = "APP_INFO";

    public static final String APP_TYPE_H5GAME = "7477WebGame";
    public static final String APP_TYPE_HYBRIDAPP = "7477HybridApps";

    /** SP游戏中心公告：已经弹出次数。 */
    public static final String SPKEY_BULLETIN_COUNT = "7477_showBulletinCount";
}
