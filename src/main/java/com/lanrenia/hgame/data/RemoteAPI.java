/*
 * Result codes for the upgrade check, plus URLs. UPGRADE_APP joins APPConfig's protocol and host
 * and then appends the update path.
 */
package com.lanrenia.hgame.data;

/**
 * <ol>
 * 定义远程调用常量与接口格式。
 * </ol>
 */
public class RemoteAPI {
    public static final String TAG = "RemoteAPI";
    public static final int NEWEST = 26;// 已是最新版本
    public static final int OK = 0;// 获得更新地址成功
    public static final int ILLEGAL_VERSION = 27;// 版本号非法
    public static final int UPGRADE_DISABLE = 35;// ctr升级开关关闭
    public static final String H5GameCenter = "http://m.sample-games.example/h5/index?";
    private static final String BASE_URL = APPConfig.PORTAL_PROTOCOL + APPConfig.PORTAL_HOST;//页游
    public static final String UPGRADE_APP = BASE_URL + "get_sdk_update";//sdk升级接口
}
