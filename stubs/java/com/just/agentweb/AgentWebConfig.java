/*
 * Stand-in for AgentWeb's com.just.agentweb.AgentWebConfig (AgentWeb for the X5 engine can't be had).
 */
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {

    /** Debug mode: the page's web contents can be inspected (chrome://inspect). */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
