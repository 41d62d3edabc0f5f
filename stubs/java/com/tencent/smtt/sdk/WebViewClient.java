/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient: the X5 engine's page client.
 * The stand-in WebView hands it the platform web view's calls; the defaults are the platform's.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The main frame failed to load. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
