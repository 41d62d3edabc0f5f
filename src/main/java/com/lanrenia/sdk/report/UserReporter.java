/*
 * Reports user-related events, each signed with the app id, channel and key from an
 * AnalyAgent.AnalyConfig. Each report method builds a map, signs it and calls send, which posts it
 * through AsyncHttp. On a transport error, send appends the encoded parameters as a line in
 * PrefsUtil storage under the request address. remedyEvents resends the stored login, payment and
 * role lines and removes each one after a 200 reply. The device, exit, payment and role reports
 * each trigger that retry after their own send.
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
 * 与用户相关的事件发送
 * 
 */
public class UserReporter {

	/** 实例 */
	private static UserReporter instance;
	
	/**
	 * Creates the shared instance on first call. The repeated null check inside the lock prevents
	 * a second instance when two threads arrive together.
	 */
	public static UserReporter getInstance() {
		
		if (instance == null) {
			
			synchronized (UserReporter.class) {
				
				if (instance == null) {
					
					instance = new UserReporter();
				}
			}
		}
		
		return instance;
	}
	
	private UserReporter() {
		
	}
	
	/**
	 * 发送数据，失败时按请求地址保存参数以便补报
	 * 
	 * @param config
	 * @param eventType
	 * @param params
	 */
	public void send(final AnalyAgent.AnalyConfig config, final String eventType, final Map<String, String> params) {
		
		// Only a 200 code is logged as collected. Code -103 goes to debug, and others go to
		// warning. No reply, whatever its code, is saved for retry.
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
				
				// Each failure appends one encoded line, e.g. "p1\n" then "p1\np2\n". remedyEvents
				// finds these lines only when this callback's address equals one of the
				// UserEventTypes constants it reads.
				Logger2.error(url, t);
				
				// 同一地址的失败事件逐行追加，补报时逐条发送
				PrefsUtil.putString(config.mCxt, url, PrefsUtil.getString(config.mCxt, url, "") + ParamEncoder.encodeParams(params) + "\n");
			}
		});
	}
	
	/**
	 * 用户登陆
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportLogin(AnalyAgent.AnalyConfig config, String cuid, String uid, String username) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		// The signature covers every key put before it. Adding a field after this line leaves that
		// field unsigned.
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, UserEventTypes.LOGIN_URL, params);
	}
	
	/**
	 * 用户设备信息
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
		
		send(config, UserEventTypes.DEVICE_URL, params);
		
		// Uses the device report to resend earlier failed login, payment and role events.
		remedyEvents(config);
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

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		// Logout, account switch, guest and online reports all send the same key set.
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, UserEventTypes.LOGOUT_URL, params);
	}
	
	/**
	 * 切换账户传输地址
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportAccountSwitch(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username) {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, UserEventTypes.ACCOUNT_SWITCH_URL, params);
	}
	
	/**
	 * 游戏用户退出日志记录
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportExit(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username) {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		// The exit report omits the os key.
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		send(config, UserEventTypes.EXIT_URL, params);
		
		// Exit also triggers the retry of stored login, payment and role events.
		remedyEvents(config);
	}
	
	/**
	 * 用户支付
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
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("orderid", orderId);
		params.put("paymoney", payMoney);
		params.put("device", cuid);
		params.put("time", System.currentTimeMillis() + "");
		// The payment report omits os. Its signature covers orderid and paymoney as given by the
		// caller.
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, UserEventTypes.PAY_URL, params);
		
		remedyEvents(config);
	}
	
	/**
	 * 用户角色信息
	 * 
	 * @param config
	 * @param uid
	 * @param username
	 * @param sid
	 * @param roleName
	 * @param roleLevel
	 */
	public void reportRoleInfo(AnalyAgent.AnalyConfig config, String uid, String username, 
			String sid, String roleName, String roleLevel) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("sid", sid);
		// A role report carries no channel, device or os key.
		params.put("level", roleLevel);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		// 角色名在签名之后编码加入
		params.put("role", ParamEncoder.encode(roleName));
		
		send(config, UserEventTypes.ROLE_URL, params);
		
		// After sending, a role report retries the stored login, payment and role events.
		remedyEvents(config);
	}
	
	/**
	 * 用户游客
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportGuest(AnalyAgent.AnalyConfig config, String cuid,
			String uid, String username) {

		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", cuid);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, UserEventTypes.GUEST_URL, params);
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
		// The cpssdk_ fields come from the AnalyAgent constants, while sdk_vercode and sdk_vername
		// are the caller's values.
		params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
		params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		send(config, UserEventTypes.SDK_VERSION_URL, params);
	}
	
	/**
	 * 游戏用户在线
	 * 
	 * @param config
	 * @param cuid
	 * @param uid
	 * @param username
	 */
	public void reportOnline(AnalyAgent.AnalyConfig config, String cuid, String uid, String username) {
		
        Map<String, String> params = new HashMap<String, String>();
        
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", cuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));

        // Online reports are stored on failure like every other report, but remedyEvents never
        // reads their address.
        send(config, UserEventTypes.ONLINE_URL, params);
    }
	
	/**
	 * 补报失败的事件
	 * 
	 * @param config
	 */
	public void remedyEvents(final AnalyAgent.AnalyConfig config) {
		
		// Only login, payment and role addresses are retried. Addresses with nothing stored read
		// as "" and are skipped below.
		Map<String, String> events = new HashMap<String, String>();
		events.put(UserEventTypes.LOGIN_URL, PrefsUtil.getString(config.mCxt, UserEventTypes.LOGIN_URL, ""));
		events.put(UserEventTypes.PAY_URL, PrefsUtil.getString(config.mCxt, UserEventTypes.PAY_URL, ""));
		events.put(UserEventTypes.ROLE_URL, PrefsUtil.getString(config.mCxt, UserEventTypes.ROLE_URL, ""));
		
		Set<Map.Entry<String, String>> set = events.entrySet();
		for (final Map.Entry<String, String> entry : set) {
			
			final String key = entry.getKey();
			
			String value = entry.getValue();
			
			if (TextUtils.isEmpty(value)) {
				// no events, ignore
				continue;
			}
			
			// The split drops the trailing empty piece, so "p1\np2\n" gives two events.
			for (final String event : value.split("\n")) {
				
				// The encoded parameter line is appended to the address as is to form the resend
				// request.
				AsyncHttp.requestUrl(key + event, new HttpCallback() {
				
					@Override
					public void onSuccess(String url, Object data) {
					
						EmptyInfo info = EmptyInfo.parse((String) data);
					
						if (info.getCode() == 200) {
						
							Logger2.debug(key + " remedy success");
						
							// Storage is re-read so that lines appended during the retry are kept.
							// replace removes every identical line: "a\nb\na\n" minus "a\n" gives
							// "b\n".
							PrefsUtil.putString(config.mCxt, key, PrefsUtil.getString(config.mCxt, key, "").replace(event + "\n", ""));
						} else {
					
							// The line stays in storage and is sent again on the next remedyEvents
							// call.
							Logger2.warn(info.getMessage());
						}
					}
				
					@Override
					public void onError(String url, Throwable t) {
					
						// The failed resend is only logged. Its line is still stored, so nothing
						// is appended again.
						Logger2.error(url, t);
					}
				});
			}
		}
	}
}
