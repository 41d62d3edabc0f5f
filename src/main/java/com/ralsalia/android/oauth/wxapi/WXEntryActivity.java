/*
 * Receives WeChat SDK callbacks by first setting up the shared WechatOAuth instance with this
 * activity, then passing the incoming intent to its IWXAPI, which calls back onReq or onResp. Auth
 * responses go to WechatOAuth.handleResp, and the activity finishes after each response.
 */
package com.ralsalia.android.oauth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsalia.android.oauth.wx.WechatOAuth;
import com.ralsalia.android.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * <p>用于微信 OpenAPI 的请求响应。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI mIWXAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatOAuth.getInstance().onCreate(this);
		// Fetched only after WechatOAuth.onCreate(this); onNewIntent reuses this field without
		// fetching it again.
		mIWXAPI = WechatOAuth.getInstance().getIWXAPI();
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the new one, not the launch
		// intent.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Logger.d("req:" + req.toString());
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				// The SENDAUTH type marks the response as a SendAuth.Resp, so it is cast before
				// being handed to WechatOAuth.
				WechatOAuth.getInstance().handleResp(this, (SendAuth.Resp) resp);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				break;
			default:
				Logger.i("resp:" + resp.toString());
				break;
		}
		// Runs for every response type, including message results that are otherwise ignored.
		finish();
	}
}
