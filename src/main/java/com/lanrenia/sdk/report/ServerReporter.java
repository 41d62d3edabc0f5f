/*
 * Sends signed register, device, login, payment, role and SDK-version reports to the
 * ServerEventTypes addresses. The app id and key are passed on every call instead of coming from a
 * config object. Each method builds a map, signs it with SignUtil and gives it to send. send posts
 * the map through AsyncHttp and logs the parsed reply. Nothing is stored on failure and nothing is
 * retried, so these calls need no Context.
 */
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.net.ParamEncoder;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台上报
 * 
 */
public class ServerReporter {

	/** 实例 */
	private static ServerReporter instance;
	
	/**
	 * Builds the single instance on first use. The check is repeated under the class lock so that
	 * concurrent first callers share one object.
	 */
	public static ServerReporter getInstance() {
		
		if (instance == null) {
			
			synchronized (ServerReporter.class) {
				
				if (instance == null) {
					
					instance = new ServerReporter();
				}
			}
		}
		
		return instance;
	}
	
	private ServerReporter() {
		
	}
	
	/**
	 * 发送数据
	 * 
	 * @param eventType
	 * @param params
	 */
	public void send(String eventType, Map<String, String> params) {
		
		// Code 200 means accepted and is logged at debug level. Code -103 is also logged only at
		// debug level, while any other code becomes a warning with the server's message.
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
				
				// A transport error is logged and the event is dropped.
				Logger2.error(url, t);
			}
		});
	}
	
	/**
	 * 注册上报
	 * 
	 * @param appId
	 * @param tgkey
	 * @param cuid
	 * @param channelId
	 * @param uid
	 * @param sid
	 */
	public void reportRegister(String appId, String tgkey, String cuid, String channelId, String uid, String sid) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("uid", uid);
		// The sid argument is sent under the key cuid, and the cuid argument under device.
		params.put("cuid", sid);
		params.put("device", cuid);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		// Signs every field above. The "sign" entry itself is added afterwards, so it is not part
		// of its own input.
		params.put("sign", SignUtil.sign(params, tgkey));
		
		send(ServerEventTypes.REGISTER_URL, params);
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
		params.put("sign", SignUtil.sign(params, tgkey));
		
		send(ServerEventTypes.DEVICE_URL, params);
	}
	
	/**
	 * 登陆上报
	 * 
	 * @param appId
	 * @param tgkey
	 * @param cuid
	 * @param channelId
	 * @param uid
	 * @param sid
	 */
	public void reportLogin(String appId, String tgkey, String cuid, String channelId, String uid, String sid) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("uid", uid);
		params.put("cuid", sid);
		params.put("device", cuid);
		params.put("channel", channelId);
		// The login report carries no os key.
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, tgkey));
		
		send(ServerEventTypes.LOGIN_URL, params);
	}
	
	/**
	 * 支付日志记录
	 * 
	 * @param appId
	 * @param tgkey
	 * @param cuid
	 * @param channelId
	 * @param uid
	 * @param sid
	 * @param orderId
	 * @param payMoney
	 */
	public void reportPayment(String appId, String tgkey, String cuid, String channelId,
			String uid, String sid, String orderId, String payMoney) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("uid", uid);
		params.put("cuid", sid);
		params.put("orderid", orderId);
		params.put("paymoney", payMoney);
		params.put("channel", channelId);
		params.put("device", cuid);
		// The payment report also omits os, while register and device include it.
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, tgkey));

		send(ServerEventTypes.PAY_URL, params);
	}
	
	/**
	 * 角色上报接口
	 * 
	 * @param appId
	 * @param tgkey
	 * @param uid 游戏帐号id
	 * @param sid
	 * @param cuid
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 */
	public void reportRoleInfo(String appId, String tgkey, String uid, String sid, 
			String cuid, String roleName, String roleLevel) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("uid", uid);
		params.put("cuid", sid);
		params.put("sid", cuid);
		// This report has no channel, device or os key.
		params.put("level", roleLevel);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, tgkey));
		// 角色名在签名之后编码加入
		params.put("role", ParamEncoder.encode(roleName));
		
		send(ServerEventTypes.ROLE_URL, params);
	}
	
	/**
	 * sdk使用情况
	 * 
	 * @param appId
	 * @param tgkey
	 * @param cuid
	 * @param channelId
	 * @param sdkversionCode
	 * @param sdkversionName
	 */
	public void reportSdkVersion(String appId, String tgkey, String cuid, String channelId, int sdkversionCode, String sdkversionName) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", appId);
		params.put("device", cuid);
		params.put("channel", channelId);
		// These key names differ from the device_uuid, sdk_vercode and cpssdk_ names that the
		// config-based reporters use for the same data.
		params.put("versionCode", sdkversionCode + "");
		params.put("versionName", sdkversionName);
		params.put("cpsCode", AnalyAgent.VERSION_CODE + "");
		params.put("cpsName", AnalyAgent.VERSION_NAME);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		// The signature covers both version pairs and time.
		params.put("sign", SignUtil.sign(params, tgkey));
		
		send(ServerEventTypes.SDK_VERSION_URL, params);
	}
}
