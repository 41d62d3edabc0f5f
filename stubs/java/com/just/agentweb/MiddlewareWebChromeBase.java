/*
 * Stand-in for AgentWeb's com.just.agentweb.MiddlewareWebChromeBase (AgentWeb for the X5 engine can't be had):
 * a WebChromeClient in AgentWeb's chain that hands every call on to the next client (the last is the app's own).
 */
package com.just.agentweb;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MiddlewareWebChromeBase extends WebChromeClient {

    /** The next client in the chain, set by AgentWeb. */
    WebChromeClient mNext;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mNext != null) mNext.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mNext != null) mNext.onReceivedTitle(view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mNext != null ? mNext.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mNext != null ? mNext.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mNext != null ? mNext.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return mNext != null ? mNext.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
