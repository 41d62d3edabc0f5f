package com.ralsalia.android.oauth;

/**
 * 第三方分享结果回调。
 */
public interface ShareNotifier {

    void onSuccess();

    void onCancel();

    void onFailed(String code, String msg);
}
