package com.ralsalia.android.oauth;

/**
 * 第三方登录结果回调。
 */
public interface OAuthNotifier {

    /**
     * @param msg 登录凭证：微信为授权 code，QQ 为 access token
     */
    void onSuccess(String msg);

    void onCancel();

    void onFailed(String code, String msg);
}
