// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (the SDK is not served on Maven Central).
package com.tencent.tauth;

/**
 * 接收 QQ 登录结果。
 */
public interface IUiListener {

    /**
     * @param response JSONObject with access_token, openid, expires_in
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
