/*
 * User event report addresses: the mtj base from CpsConfig plus "user/" and one of ten event
 * names, all fixed when the class first loads, so later base changes are not seen.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.cps.CpsConfig;

/**
 * 7477游戏用户事件上报地址（mtj）
 */
public class UserEventTypes {

	private static final String BASE = CpsConfig.getMtjBaseUrl() + "user/";

	public static final String LOGIN_URL = BASE + "login";
	public static final String DEVICE_URL = BASE + "device";
	public static final String LOGOUT_URL = BASE + "logout";
	public static final String ACCOUNT_SWITCH_URL = BASE + "switch";
	public static final String EXIT_URL = BASE + "exit";
	public static final String PAY_URL = BASE + "pay";
	public static final String ROLE_URL = BASE + "role";
	public static final String GUEST_URL = BASE + "guest";
	public static final String SDK_VERSION_URL = BASE + "sdk";
	public static final String ONLINE_URL = BASE + "online";
}
