package com.lanrenia.hgame.web;

import android.webkit.JavascriptInterface;

public interface WebViewJavaScriptFunction {
	
	String EXPOSE_OBJECT = "Android";

	@JavascriptInterface
	void onJsFunctionCalled(final String tag);

	/**
	 * 
	 * @param order
	 *            订单号
	 * @param productId
	 *            产品ID
	 * @param productName
	 *            产品名称
	 * @param price
	 *            产品单价
	 * @param currencyName
	 *            货币名称
	 * @param role
	 *            角色ID
	 * @param isAppReturn
	 *            APP是否有回调
	 * @param buyCount
	 *            产品数量
	 */
	@JavascriptInterface
	void onJsFunctionPurchase(String order, String productId,
			String productName, int price, String currencyName, String role,
			boolean isAppReturn, int buyCount);

	/**
	 * 账号密码登录
	 * 
	 * @param account
	 *            帐号
	 * @param autoLogin
	 *            是否自动登录
	 * @param md5Pwd
	 *            密码
	 */
	@JavascriptInterface
	void onJsFunctionLogin(String account, boolean autoLogin, String md5Pwd);

	/**
	 * 注册
	 * 
	 * @param account
	 *            帐号
	 * @param md5Pwd
	 *            密码
	 * @param autoLogin
	 *            是否自动登录
	 */
	@JavascriptInterface
	void onJsFunctionRegister(String account, String md5Pwd, boolean autoLogin);

	@JavascriptInterface
	String onJsFunctionGetImei();

}
