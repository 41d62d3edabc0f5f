/*
 * Sends one signed device report per call and never retries it. reportDevice fills a parameter
 * map, signs it with the caller's key and hands it to send. send posts the map through AsyncHttp
 * and logs the parsed reply. A failed request is only logged, and nothing is kept for resending.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备上报
 * 
 */
public class DeviceReporter {

	/** 实例 */
	private static DeviceReporter instance;
	
	/**
	 * Creates the single instance on first use. The second null check inside the lock stops two
	 * threads that both passed the first check from each building one.
	 */
	public static DeviceReporter getInstance() {
		
		if (instance == null) {
			
			synchronized (DeviceReporter.class) {
				
				if (instance == null) {
					
					instance = new DeviceReporter();
				}
			}
		}
		
		return instance;
	}
	
	private DeviceReporter() {}
	
	/**
	 * 发送数据
	 * 
	 * @param eventType
	 * @param params
	 */
	public void send(String eventType, Map<String, String> params) {
		
		// Only code 200 counts as accepted. Code -103 is logged at debug level like a success, and
		// every other code is logged as a warning.
		AsyncHttp.request(eventType, params, new HttpCallback() {
			
			@Override
			public void onSuccess(String url, Object data) {
				
				EmptyInfo info = EmptyInfo.parse((String) data);
				
				if (info.getCode() == 200) {
					
					Logger2.debug( url + " collection success");
					
				} else if (info.getCode() == -103) {
					
					Logger2.debug(info.getMessage());
					
				} else {
				
					Logger2.warn(info.getMessage());
				}
			}
			
			@Override
			public void onError(String url, Throwable t) {
				
				Logger2.error(url, t);
			}
		});
	}
	
	/**
	 * 上报设备日志
	 * 
	 * @param appId
	 * @param tgkey
	 * @param cuid
	 * @param channelId
	 * @param imei
	 * @param mac
	 * @param androidId
	 */
	public void reportDevice(String appId, String tgkey, String cuid, String channelId, String imei, String mac, String androidId) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("device", cuid);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("androidid", androidId);
		params.put("time", System.currentTimeMillis() + "");
		// The signature covers every key put above. "sign" is added afterwards, so it is never
		// part of its own input.
		params.put("sign", SignUtil.sign(params, tgkey));
		
		send(DeviceEventTypes.DEVICE_URL, params);
	}
}
