/*
 * Builds URL query strings with UTF-8 form encoding, turning null keys or values into empty
 * strings.
 */
package com.lanrenia.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数编码
 */
public class ParamEncoder {

	/**
	 * UTF-8 URL编码，null视为空串
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 编码后的查询串，如 "?k=v&k=v"；无参数时为空串
	 */
	public static String encodeParams(Map<String, String> params) {
		// Pairs follow the map's iteration order; e.g. a LinkedHashMap {q="a b", n=null} gives
		// "?q=a+b&n=", and an empty map gives "".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sb.length() == 0 ? '?' : '&');
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}
}
