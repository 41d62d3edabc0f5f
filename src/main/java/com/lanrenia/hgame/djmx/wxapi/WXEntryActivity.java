/*
 * Receives the results that WeChat sends back to the app for share and login requests, and hands
 * them to the WechatOAuth singleton. On create, and on each new intent, the intent is passed to
 * the IWXAPI, which calls back onReq or onResp on this activity. onResp picks a handler by
 * response type and then finishes the activity.
 */
package com.lanrenia.hgame.djmx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsalia.android.oauth.wx.WechatOAuth;
import com.ralsalia.android.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 *
 * 微信登录与分享的回调入口
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    public static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up WechatOAuth with this activity before reading its IWXAPI; the field is kept so
        // onNewIntent can reuse it.
        WechatOAuth.getInstance().onCreate(this);
        mIWXAPI = WechatOAuth.getInstance().getIWXAPI();
        // 处理消息
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);// must store the new intent unless getIntent() will return the old one
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("wechat req:" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d("wechat resp:" + baseResp.toString());
        int type = baseResp.getType();
        // The casts below depend on the type code: the send-message command carries a
        // SendMessageToWX.Resp, and the auth command a SendAuth.Resp.
        switch (type) {
            // 发送消息给微信后微信回调到应用的回调
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                WechatOAuth.getInstance().handleShareResp(this, (SendMessageToWX.Resp) baseResp);
                break;
            }
            // 微信授权登录的回调
            case ConstantsAPI.COMMAND_SENDAUTH: {
                WechatOAuth.getInstance().handleResp(this, (SendAuth.Resp) baseResp);
                break;
            }
            default: {
                Logger.i("resp:" + baseResp.toString());
                break;
            }
        }
        // Runs after every response type, including unrecognised ones, so the activity does not
        // stay open once the callback is handled.
        finish();
    }

}
