/*
 * AgentWeb web-client middleware. It logs navigations and page start and finish at debug level,
 * and load errors at warn level, then hands each call to the next client through super.
 */
package com.ralsalia.android.agentweb;

import android.graphics.Bitmap;

import com.just.agentweb.MiddlewareWebClientBase;
import com.ralsalia.android.util.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/**
 * WebViewClient 中间件：记录页面的跳转与加载，再交给下一个 WebViewClient 处理。
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {

    /**
     * Both the URL-string and the request overload are logged and return what the rest of the
     * chain decides, so this class never changes whether a navigation is intercepted.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("MiddlewareWebViewClient shouldOverrideUrlLoading " + url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.d("MiddlewareWebViewClient shouldOverrideUrlLoading " + request.getUrl());
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d("MiddlewareWebViewClient onPageStarted " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d("MiddlewareWebViewClient onPageFinished " + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors are the one event logged at warn level.
        Logger.w("MiddlewareWebViewClient onReceivedError " + errorCode + " " + description + " " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
