/*
 * Sends asynchronous GET requests through AsyncHttpHelper with an empty header map and adapts its
 * ResultCallback to HttpCallback. Callers get back the tag they passed in, not the URL actually
 * fetched.
 */
package com.lanrenia.sdk.net;

import com.ralsalia.android.net.AsyncHttpHelper;
import com.ralsalia.android.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步GET请求，交给AsyncHttpHelper执行
 */
public class AsyncHttp {

	/**
	 * 请求 url + 编码后的参数，回调中的url为传入的url（事件地址）
	 */
	public static void request(String url, Map<String, String> params, HttpCallback callback) {
		get(url, url + ParamEncoder.encodeParams(params), callback);
	}

	/**
	 * 请求完整的地址（已带参数）
	 */
	public static void requestUrl(String fullUrl, HttpCallback callback) {
		get(fullUrl, fullUrl, callback);
	}

	private static void get(final String tag, String fullUrl, final HttpCallback callback) {
		AsyncHttpHelper.get(fullUrl, new HashMap<String, String>(), new ResultCallback() {

			@Override
			public void onResponse(String url, Object o) {
				callback.onSuccess(tag, o);
			}

			@Override
			public void onFailure(String url, Throwable e) {
				callback.onError(tag, e);
			}
		});
	}
}
