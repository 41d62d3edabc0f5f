/*
 * Stand-in for AgentWeb's com.just.agentweb.WebCreator (AgentWeb for the X5 engine can't be had).
 */
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

public interface WebCreator {

    WebView getWebView();
}
