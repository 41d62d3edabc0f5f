/*
 * AgentWeb chrome-client middleware. It logs page titles and JS alert, confirm and prompt messages
 * at debug level, then passes each call down the chain through super.
 */
package com.ralsalia.android.agentweb;

import com.just.agentweb.MiddlewareWebChromeBase;
import com.ralsalia.android.util.Logger;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

/**
 * WebChromeClient 中间件：记录页面的标题与 JS 对话框，再交给下一个 WebChromeClient 处理。
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger.d("MiddlewareChromeClient onReceivedTitle " + title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.d("MiddlewareChromeClient onJsAlert " + message);
        // Returning super's result leaves the choice of handling the dialog, and so of completing
        // the JsResult, to the clients further down the chain.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Logger.d("MiddlewareChromeClient onJsConfirm " + message);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.d("MiddlewareChromeClient onJsPrompt " + message);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
