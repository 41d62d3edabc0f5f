package com.ralsalia.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.hgame.R;
import com.ralsalia.android.oauth.wx.WXShareEntity;
import com.ralsalia.android.oauth.wx.WechatOAuth;
import com.ralsalia.android.util.DataUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 第三方登录与分享的入口：微信登录/分享、QQ 登录。
 */
public class OAuthHelper {
    private static final String KEY_QQ_APPID = "QQ_APPID";

    private static OAuthHelper sInstance;

    private Context mContext;
    private Tencent mTencent;
    private IUiListener mQQListener;

    private OAuthHelper() {
    }

    public static synchronized OAuthHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OAuthHelper();
        }
        return sInstance;
    }

    public void onCreate(Context context) {
        mContext = context.getApplicationContext();
        WechatOAuth.getInstance().onCreate(mContext);
        mTencent = Tencent.createInstance(DataUtil.getApplication(mContext, KEY_QQ_APPID), mContext);
    }

    public void wechat(OAuthNotifier notifier) {
        WechatOAuth.getInstance().login(notifier);
    }

    public void weChatShare(WXShareEntity entity, ShareNotifier notifier) {
        WechatOAuth.getInstance().share(entity, notifier);
    }

    /**
     * QQ 登录，成功时回调 access token；QQ 的结果经 activity 的 onActivityResult 交回 {@link #onActivityResult}。
     */
    public void qq(Activity activity, final OAuthNotifier notifier) {
        if (!mTencent.isQQInstalled(activity)) {
            notifier.onFailed(mContext.getString(R.string.please_install_qq_first), "qq not installed");
            return;
        }
        mQQListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                notifier.onSuccess(((JSONObject) response).optString("access_token"));
            }

            @Override
            public void onError(UiError error) {
                notifier.onFailed(String.valueOf(error.errorCode), error.errorMessage);
            }

            @Override
            public void onCancel() {
                notifier.onCancel();
            }
        };
        mTencent.login(activity, "all");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (mQQListener != null && Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener)) {
            mQQListener = null;
        }
    }
}
