/*
 * Device report address built once, at class load, from CpsConfig's h5tj base.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.cps.CpsConfig;

/**
 * 7477 H5游戏设备上报地址（h5tj）
 */
public class DeviceEventTypes {

	public static final String DEVICE_URL = CpsConfig.getH5tjBaseUrl() + "device/report";
}
