// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is not served on Maven Central and its
// sign-in service is not rebuilt): asks the installed QQ app (com.tencent.mobileqq) for a login with
// startActivityForResult and reads QQ's answer (access_token/openid, or error/cancel) from the result Intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private Intent loginIntent(Context context, String scope) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", mAppId);
        intent.putExtra("scope", scope);
        intent.putExtra("pkg_name", context.getPackageName());
        return intent;
    }

    /** QQ 已安装且能处理登录请求 */
    public boolean isQQInstalled(Context context) {
        return context.getPackageManager().resolveActivity(loginIntent(context, null), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 请 QQ 登录；结果经 activity 的 onActivityResult 交给 {@link #onActivityResultData}。
     * 调用前先用 {@link #isQQInstalled} 确认 QQ 可用。
     */
    public void login(Activity activity, String scope) {
        activity.startActivityForResult(loginIntent(activity, scope), REQUEST_LOGIN);
    }

    /**
     * 读出 QQ 的登录结果并回调 listener。
     * @return requestCode 是否为登录请求
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) return false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("error", -1),
                    data.getStringExtra("error_description"), data.getStringExtra("error_detail")));
        } else {
            JSONObject response = new JSONObject();
            try {
                response.put("access_token", data.getStringExtra("access_token"));
                response.put("openid", data.getStringExtra("openid"));
                response.put("expires_in", data.getStringExtra("expires_in"));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
                return true;
            }
            listener.onComplete(response);
        }
        return true;
    }
}
