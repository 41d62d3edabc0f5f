/*
 * Builds MD5 request signatures and keeps a per-install account and password for the third-party
 * server, stored through PrefsUtil.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralsalia.android.security.Md5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 上报签名，及第三方服务器使用的设备帐号
 */
public class SignUtil {

	private static final String KEY_ACCOUNT = "YXKJ_TPARTY_ACCOUNT";
	private static final String KEY_PASSWORD = "YXKJ_TPARTY_PASSWORD";

	/**
	 * 签名：按key排序，依次拼接各值（null为空串），末尾拼接key，取MD5
	 */
	public static String sign(Map<String, String> params, String key) {
		// Only values are signed, not keys; e.g. {b=2, a=1} with key "k" hashes "12k".
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			String value = params.get(k);
			sb.append(value == null ? "" : value);
		}
		sb.append(key);
		return Md5.encode(sb.toString());
	}

	/**
	 * 本设备的帐号，首次使用时随机生成并保存
	 */
	public static String getAccount(Context context) {
		return getOrCreate(context, KEY_ACCOUNT, "yx");
	}

	/**
	 * 本设备帐号的密码，首次使用时随机生成并保存
	 */
	public static String getPassword(Context context) {
		return getOrCreate(context, KEY_PASSWORD, "");
	}

	private static String getOrCreate(Context context, String prefKey, String prefix) {
		String value = PrefsUtil.getString(context, prefKey, "");
		if (TextUtils.isEmpty(value)) {
			// Takes the first 12 hex characters of a random UUID. The account becomes "yx" plus 12
			// characters and the password just 12. An empty or missing stored value is regenerated
			// and saved.
			value = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			PrefsUtil.putString(context, prefKey, value);
		}
		return value;
	}
}
