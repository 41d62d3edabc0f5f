/*
 * AgentWeb UI controller that swaps the page and its error view. A main-frame error hides the page
 * and shows the error view; showing the main frame reverses this.
 */
package com.ralsalia.android.agentweb;

import android.app.Activity;
import android.view.View;

import com.just.agentweb.AbsAgentWebUIController;
import com.ralsalia.android.util.Logger;
import com.tencent.smtt.sdk.WebView;

/**
 * AgentWeb 的界面控制：页面加载失败时盖上错误页，点击重试时再显示网页。
 */
public class UIController extends AbsAgentWebUIController {

    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onMainFrameError(View errorView, WebView view, int errorCode, String description, String failingUrl) {
        Logger.w("onMainFrameError " + errorCode + " " + description + " " + failingUrl);
        // No views change once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // INVISIBLE keeps the page's layout space while the error view covers it, whereas the
        // error view is later set GONE.
        view.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowMainFrame(View errorView, WebView view) {
        errorView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
