/*
 * Server-side report addresses built once from CpsConfig's mcv_third base plus "server/" and an
 * event name; a base changed after class load is not picked up.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.cps.CpsConfig;

/**
 * 第三方服务器后台上报地址（mcv_third）
 */
public class ServerEventTypes {

	private static final String BASE = CpsConfig.getMcvThirdBaseUrl() + "server/";

	public static final String REGISTER_URL = BASE + "register";
	public static final String DEVICE_URL = BASE + "device";
	public static final String LOGIN_URL = BASE + "login";
	public static final String PAY_URL = BASE + "pay";
	public static final String ROLE_URL = BASE + "role";
	public static final String SDK_VERSION_URL = BASE + "sdk";
}
