/*
 * Event report addresses under the ocean base, each formed as BASE plus a fixed event name.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.cps.CpsConfig;

/**
 * 海外（global）事件上报地址（ocean）
 */
public class EventTypes {

	/**
	 * Read from CpsConfig when this class initializes, so later changes to that base never reach
	 * these constants.
	 */
	private static final String BASE = CpsConfig.getOceanBaseUrl() + "ocean/event/";

	public static final String LOGIN_URL = BASE + "login";
	public static final String DEVICE_URL = BASE + "device";
	public static final String REGISTER_URL = BASE + "register";
	public static final String ROLE_URL = BASE + "role";
	public static final String SDK_VERSION_URL = BASE + "sdk";
	public static final String ACTIVE_URL = BASE + "active";
	public static final String LOGOUT_URL = BASE + "logout";
	public static final String LOGIN_TYPE_URL = BASE + "login_type";
	public static final String PAY_URL = BASE + "pay";
}
