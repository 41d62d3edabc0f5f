/*
 * Receives the data or the failure of a request, keyed by the address the caller passed in.
 */
package com.lanrenia.sdk.net;

/**
 * 请求结果回调（主线程），url为发起请求时传入的地址
 */
public interface HttpCallback {

	void onSuccess(String url, Object data);

	void onError(String url, Throwable t);
}
