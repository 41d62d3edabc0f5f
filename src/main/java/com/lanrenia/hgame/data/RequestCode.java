/*
 * Distinct integer codes from 0 to 7, so the results of different permission and activity requests
 * can be told apart.
 */
package com.lanrenia.hgame.data;

/**
 * 请求码，多个权限的时候避免冲突。
 */
public class RequestCode {


    public static final int UNIQUE = 0;
    public static final int INSTALL = 1;
    public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 2;
    public static final int PERMISSION_PHONE_CALLS = 3;
    public static final int PERMISSION_LOCATION = 4;
    public static final int PERMISSION_STORAGE = 5;
    /*初始化存储服务参数*/
    public static final int STORAGE_SERVICE_PARAMS = 6;
    public static final int CPS = 7;
}
