/*
 * Stand-in for AgentWeb's com.just.agentweb.MiddlewareWebClientBase (AgentWeb for the X5 engine can't be had):
 * a WebViewClient in AgentWeb's chain that hands every call on to the next client (the last is the app's own).
 */
package com.just.agentweb;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {

    /** The next client in the chain, set by AgentWeb. */
    WebViewClient mNext;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mNext != null ? mNext.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mNext != null ? mNext.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mNext != null) mNext.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mNext != null) mNext.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mNext != null) mNext.onReceivedError(view, errorCode, description, failingUrl);
    }
}
