/*
 * Stand-in for AgentWeb's com.just.agentweb.AbsAgentWebUIController (AgentWeb for the X5 engine can't be had):
 * the UI AgentWeb shows around the page; here the main frame's error page.
 */
package com.just.agentweb;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

public abstract class AbsAgentWebUIController {

    /** The main frame failed: show errorView (the layout given to setMainFrameErrorView). */
    public abstract void onMainFrameError(View errorView, WebView view, int errorCode, String description, String failingUrl);

    /** The page is being loaded again: show the web view. */
    public abstract void onShowMainFrame(View errorView, WebView view);
}
