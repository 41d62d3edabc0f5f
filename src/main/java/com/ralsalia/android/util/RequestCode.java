/*
 * Holds int constants grouped by prefix. All ten values differ, so a caller switching on them can
 * tell each case apart.
 */
package com.ralsalia.android.util;

public class RequestCode {

    public static final int UNIQUE = 0x00;
    public static final int INSTALL = 0x01;

    public static final int PERMISSION_PHONE_CALLS = 0x02;
    public static final int PERMISSION_LOCATION = 0x03;
    public static final int PERMISSION_STORAGE = 0x04;
    public static final int PERMISSION_STATIS = 0x05;

    public static final int ACTION_SETTINGS = 0x07;
    public static final int ACTION_NOTIFICATION_MANAGER = 0x08;
    public static final int ACTION_PERMISSION_MANAGER = 0x09;
    /**
     * 0x10 is hexadecimal, so this equals 16, not 10.
     */
    public static final int ACTION_SYSTEM_ALERT_WINDOW_MANAGER = 0x10;

}
