// Stand-in for the QQ Connect SDK's com.tencent.tauth.UiError (the SDK is not served on Maven Central).
package com.tencent.tauth;

/**
 * QQ 登录的错误：错误码与说明。
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
