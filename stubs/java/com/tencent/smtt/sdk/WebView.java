/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView, a web engine that can't be had:
 * the platform's android.webkit.WebView, which hands the X5 clients set on it the platform's calls
 * (url overrides, page started/finished/failed, progress, title, console messages, JS dialogs).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

/**
 * Extends the platform's android.webkit.WebView, while X5's WebView is a FrameLayout holding its
 * engine's view; each X5 client set on it is wrapped in a platform client whose callbacks pass
 * this view in place of the platform one.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                });
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    @Override
                    public String message() {
                        return message.message();
                    }

                    @Override
                    public int lineNumber() {
                        return message.lineNumber();
                    }

                    @Override
                    public String sourceId() {
                        return message.sourceId();
                    }
                });
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                // Here, and for confirm and prompt below, the platform's result is dropped and the
                // client gets an empty JsResult without X5's confirm or cancel, so a client that
                // returns true cannot answer the dialog.
                return client.onJsAlert(WebView.this, url, message, new JsResult() {
                });
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new JsResult() {
                });
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
                });
            }
        });
    }
}
