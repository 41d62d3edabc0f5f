/*
 * Stand-in for AgentWeb's com.just.agentweb.IAgentWebSettings (AgentWeb for the X5 engine can't be had):
 * applies the web settings to the web view AgentWeb built.
 */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);
}
