/*
 * Builds signed analytics events from the app id, channel and key held in an
 * AnalyAgent.AnalyConfig, and sends them. Each report method fills a map, signs it and passes it
 * to send, which posts it through AsyncHttp. When the request fails, send appends the encoded
 * parameters to PrefsUtil storage under the request address. remedyEvents later re-requests the
 * stored register, payment and role events and deletes each line once the server answers 200. The
 * device, role, logout and payment reports each start such a retry right after sending.
 */
package com.lanrenia.sdk.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.net.ParamEncoder;
import com.lanrenia.sdk.util.Logger2;
import com.lanrenia.sdk.util.PrefsUtil;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 事件发送
 */
public class EventReporter {

	/** 实例 */
	private static EventReporter instance;
	
	/**
	 * Lazily creates the shared instance. The inner null check keeps two racing threads from each
	 * constructing one.
	 */
	public static EventReporter getInstance() {
		
		if (instance == null) {
			
			synchronized (EventReporter.class) {
				
				if (instance == null) {
					
					instance = new EventReporter();
				}
			}
		}
		
		return instance;
	}
	
	private EventReporter() {
		
	}
	
	/**
	 * 发送数据，失败时按请求地址保存参数以便补报
	 * 
	 * @param config
	 * @param eventType
	 * @param params
	 */
	public void send(final AnalyAgent.AnalyConfig config, final String eventType, final Map<String, String> params) {
		
		// A reply that arrives is only logged, even when its code is not 200. Only the onError
		// path below saves an event for remedyEvents.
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
				
				// Each failure adds one line of encoded parameters, so two failures leave
				// "p1\np2\n" under the address given to this callback. remedyEvents reads storage
				// by the EventTypes constants, so a saved line is retried only when the two
				// strings are equal.
				Logger2.error(url, t);
				
				// 同一地址的失败事件逐行追加，补报时逐条发送
				PrefsUtil.putString(config.mCxt, url, PrefsUtil.getString(config.mCxt, url, "") + ParamEncoder.encodeParams(params) + "\n");
			}
		});
	}
	
	/**
	 * 上报登陆日志
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportLogin(AnalyAgent.AnalyConfig config, String cuid, String uid, String username) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		// This method always sends login_type "2". reportLoginType lets the caller pick the value.
		params.put("login_type", "2");
		params.put("device", cuid);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		// Everything needed in the signature must be in the map before this call. SignUtil
		// receives the map without a "sign" key.
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.LOGIN_URL, params);
	}
	
	/**
	 * 上报设备日志
	 * 
	 * @param config
	 * @param cuid
	 * @param imei
	 * @param mac
	 * @param androidId
	 */
	public void reportDevice(AnalyAgent.AnalyConfig config, String cuid, String imei, String mac, String androidId) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("device", cuid);
		params.put("os", "android");
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("androidid", androidId);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.DEVICE_URL, params);
		
		// Piggybacks a retry of earlier failed register, payment and role events on this report.
		remedyEvents(config);
	}
	
	/**
	 * 游戏帐号注册日志上报接口
	 * 
	 * @param config
	 * @param cuid 设备标识
	 * @param uid 游戏帐号id
	 * @param username 游戏帐号名
	 * @param regType 注册来源
	 * @param area 地区（国家代码）
	 */
	public void reportRegister(AnalyAgent.AnalyConfig config, String cuid, String uid, String username, String regType, String area) {
		
		Map<String, String> params = new HashMap<String, String>();

		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("reg_type", regType);
		params.put("area", area);
		params.put("device", cuid);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.REGISTER_URL, params);
	}
	
	/**
	 * 角色上报接口
	 * 
	 * @param config
	 * @param uid 游戏帐号id
	 * @param username 游戏帐号名
	 * @param sid 服务器id
	 * @param roleId 区服角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 */
	public void reportRoleInfo(AnalyAgent.AnalyConfig config, String uid, String username, 
			String sid, String roleId, String roleName, String roleLevel) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		// Unlike most reports here, a role report carries no channel, device or os key.
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("sid", sid);
		params.put("cp_role_id", roleId);
		params.put("level", roleLevel);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		// 角色名在签名之后编码加入
		params.put("role", ParamEncoder.encode(roleName));
		
		send(config, EventTypes.ROLE_URL, params);
		
		remedyEvents(config);
	}
	
	/**
	 * sdk使用情况
	 * 
	 * @param config
	 * @param cuid
	 * @param sdkversionCode
	 * @param sdkversionName
	 */
	public void reportSdkVersion(AnalyAgent.AnalyConfig config, String cuid, int sdkversionCode, String sdkversionName) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("device_uuid", cuid);
		params.put("sdk_vercode", sdkversionCode + "");
		params.put("sdk_vername", sdkversionName);
		// The caller's sdk version goes under sdk_vercode and sdk_vername. The cpssdk_ pair comes
		// from the AnalyAgent constants.
		params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
		params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.SDK_VERSION_URL, params);
	}
	
	/**
	 * 游戏用户活跃
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 * @param type
	 */
	public void reportActive(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username, String type) {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("active_type", type);
		// This report uses the key device_id for the device identifier, where the other reports
		// use device.
		params.put("device_id", cuid);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, EventTypes.ACTIVE_URL, params);
	}
	
	/**
	 * 游戏用户注销日志记录
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportLogout(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username) {

		// No os key is sent with a logout.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.LOGOUT_URL, params);
		
		remedyEvents(config);
	}
	
	/**
	 * 用户登陆类型
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 * @param loginType 登录类型
	 */
	public void reportLoginType(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username, String loginType) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("login_type", loginType);
		params.put("device", cuid);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, EventTypes.LOGIN_TYPE_URL, params);
	}
	
	/**
	 * 支付日志记录
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 * @param orderId
	 * @param payMoney
	 */
	public void reportPayment(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username, String orderId, String payMoney) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		// A payment report, like a logout, omits the os key.
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("orderid", orderId);
		params.put("paymoney", payMoney);
		params.put("device", cuid);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, EventTypes.PAY_URL, params);
		
		remedyEvents(config);
	}
	
	/**
	 * 补报失败的事件
	 * 
	 * @param config
	 */
	public void remedyEvents(final AnalyAgent.AnalyConfig config) {
		
		// Only these three addresses are retried; failed events stored under any other address
		// stay in storage untouched. An address with nothing stored reads as "", which the loop
		// skips.
		Map<String, String> events = new HashMap<String, String>();
		events.put(EventTypes.REGISTER_URL, PrefsUtil.getString(config.mCxt, EventTypes.REGISTER_URL, ""));
		events.put(EventTypes.PAY_URL, PrefsUtil.getString(config.mCxt, EventTypes.PAY_URL, ""));
		events.put(EventTypes.ROLE_URL, PrefsUtil.getString(config.mCxt, EventTypes.ROLE_URL, ""));
		
		Set<Map.Entry<String, String>> set = events.entrySet();
		for (final Map.Entry<String, String> entry : set) {
			
			final String key = entry.getKey();
			
			String value = entry.getValue();
			
			if (TextUtils.isEmpty(value)) {
				// no events, ignore
				continue;
			}
			
			// String.split drops trailing empty strings, so "p1\np2\n" yields exactly two events,
			// p1 and p2.
			for (final String event : value.split("\n")) {
				
				// The stored encoded parameters are appended directly to the address to form the
				// retry request.
				AsyncHttp.requestUrl(key + event, new HttpCallback() {
				
					@Override
					public void onSuccess(String url, Object data) {
					
						EmptyInfo info = EmptyInfo.parse((String) data);
					
						if (info.getCode() == 200) {
						
							Logger2.debug(key + " remedy success");
						
							// Storage is re-read here instead of reusing value, so lines appended
							// since the scan survive. replace removes every identical line: taking
							// "a\n" out of "a\nb\na\n" leaves "b\n".
							PrefsUtil.putString(config.mCxt, key, PrefsUtil.getString(config.mCxt, key, "").replace(event + "\n", ""));
						} else {
					
							// A non-200 answer keeps the line, so the next remedyEvents call sends
							// it again.
							Logger2.warn(info.getMessage());
						}
					}
				
					@Override
					public void onError(String url, Throwable t) {
					
						// The failed retry is not written back, because its line is still in
						// storage. This avoids a duplicate.
						Logger2.error(url, t);
					}
				});
			}
		}
	}
}
