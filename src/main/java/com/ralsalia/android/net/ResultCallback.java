package com.ralsalia.android.net;

/**
 * 异步请求结果回调（在主线程回调）。
 */
public interface ResultCallback {

    /**
     * @param tag 请求的url
     * @param o   响应内容（String）
     */
    void onResponse(String tag, Object o);

    void onFailure(String tag, Throwable e);
}
