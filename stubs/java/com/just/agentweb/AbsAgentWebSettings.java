/*
 * Stand-in for AgentWeb's com.just.agentweb.AbsAgentWebSettings (AgentWeb for the X5 engine can't be had):
 * the usual settings for a web game (JavaScript, DOM storage, database, wide view port, UTF-8);
 * AgentWeb hands itself to bindAgentWebSupport once the settings are applied.
 */
package com.just.agentweb;

import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings {

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
