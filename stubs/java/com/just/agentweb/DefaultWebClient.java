/*
 * Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient (AgentWeb for the X5 engine can't be had):
 * AgentWeb's own client, the last before the app's. The app's client has the first word on a link;
 * after it, with interceptUnkownUrl() a link the web view can't load (a scheme that isn't the web's)
 * is kept from the web view. A failing main frame shows AgentWeb's error page.
 */
package com.just.agentweb;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DefaultWebClient extends MiddlewareWebClientBase {

    /** How AgentWeb opens other apps' pages: not at all (the app's own client may). */
    public enum OpenOtherPageWays {
        DISALLOW
    }

    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "ftp", "file", "about", "data", "javascript");
    private final AgentWeb mAgentWeb;
    private final boolean mInterceptUnknownUrl;

    DefaultWebClient(AgentWeb agentWeb, boolean interceptUnknownUrl) {
        mAgentWeb = agentWeb;
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url) || isUnknownUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request) || isUnknownUrl(request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mAgentWeb.onMainFrameError(errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private boolean isUnknownUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return mInterceptUnknownUrl && scheme != null && !WEB_SCHEMES.contains(scheme.toLowerCase(Locale.US));
    }
}
