/*
 * Stand-in for AgentWeb (com.just.agentweb.AgentWeb) for the X5 engine, which can't be had: a small working
 * replacement. with(activity) starts the builder chain; createAgentWeb() builds the X5 web view with a thin
 * progress bar into the given parent, puts the middleware clients in front of AgentWeb's own and the app's,
 * adds the JS interfaces; ready() applies the settings; go(url) loads the page.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AgentWeb {

    /** STRICT_CHECK: a JS interface object without any @JavascriptInterface method is not added. */
    public enum SecurityType {
        STRICT_CHECK
    }

    private static final String TAG = "AgentWeb";
    private final Activity mActivity;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mIndicatorColor = -1;
    private int mIndicatorHeightDp;
    private IAgentWebSettings mSettings;
    private final Map<String, Object> mJsInterfaces = new LinkedHashMap<>();
    private WebViewClient mWebViewClient = new WebViewClient();
    private WebChromeClient mWebChromeClient = new WebChromeClient();
    private PermissionInterceptor mPermissionInterceptor; // kept: this stand-in asks for no permissions
    private SecurityType mSecurityType;
    private AbsAgentWebUIController mUIController;
    private int mErrorLayout = -1;
    private int mErrorClickId = -1;
    private final List<MiddlewareWebClientBase> mMiddlewareClients = new ArrayList<>();
    private final List<MiddlewareWebChromeBase> mMiddlewareChromes = new ArrayList<>();
    private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays; // DISALLOW: AgentWeb opens no other app itself
    private boolean mInterceptUnknownUrl;

    private FrameLayout mFrame;
    private WebView mWebView;
    private ProgressBar mIndicator;
    private View mErrorView;

    private AgentWeb(Activity activity) {
        mActivity = activity;
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
        mParent = parent;
        mIndex = index;
        mLayoutParams = lp;
        return this;
    }

    /** @param color the bar's colour, -1 for the theme's; @param heightDp its height in dp */
    public AgentWeb useDefaultIndicator(int color, int heightDp) {
        mIndicatorColor = color;
        mIndicatorHeightDp = heightDp;
        return this;
    }

    public AgentWeb setAgentWebWebSettings(IAgentWebSettings settings) {
        mSettings = settings;
        return this;
    }

    public AgentWeb addJavascriptInterface(String name, Object object) {
        mJsInterfaces.put(name, object);
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        return this;
    }

    public AgentWeb setPermissionInterceptor(PermissionInterceptor interceptor) {
        mPermissionInterceptor = interceptor;
        return this;
    }

    public AgentWeb setSecurityType(SecurityType type) {
        mSecurityType = type;
        return this;
    }

    public AgentWeb setAgentWebUIController(AbsAgentWebUIController controller) {
        mUIController = controller;
        return this;
    }

    /** @param clickId the view that reloads the page, -1 for the whole error layout */
    public AgentWeb setMainFrameErrorView(int layoutRes, int clickId) {
        mErrorLayout = layoutRes;
        mErrorClickId = clickId;
        return this;
    }

    public AgentWeb useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
        mMiddlewareChromes.add(chrome);
        return this;
    }

    public AgentWeb useMiddlewareWebClient(MiddlewareWebClientBase client) {
        mMiddlewareClients.add(client);
        return this;
    }

    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
        mOpenOtherPageWays = ways;
        return this;
    }

    public AgentWeb interceptUnkownUrl() {
        mInterceptUnknownUrl = true;
        return this;
    }

    public AgentWeb createAgentWeb() {
        mWebView = new WebView(mActivity);
        mFrame = new FrameLayout(mActivity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (mIndicatorHeightDp > 0) {
            mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setMax(100);
            if (mIndicatorColor != -1 && Build.VERSION.SDK_INT >= 21) {
                mIndicator.setProgressTintList(ColorStateList.valueOf(mIndicatorColor));
            }
            int height = (int) (mIndicatorHeightDp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            mFrame.addView(mIndicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        }
        mParent.addView(mFrame, mIndex, mLayoutParams);

        MiddlewareWebClientBase client = new DefaultWebClient(this, mInterceptUnknownUrl);
        client.mNext = mWebViewClient;
        for (int i = mMiddlewareClients.size() - 1; i >= 0; i--) {
            mMiddlewareClients.get(i).mNext = client;
            client = mMiddlewareClients.get(i);
        }
        mWebView.setWebViewClient(client);

        MiddlewareWebChromeBase chrome = new MiddlewareWebChromeBase() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mIndicator != null) {
                    mIndicator.setProgress(newProgress);
                    mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        chrome.mNext = mWebChromeClient;
        for (int i = mMiddlewareChromes.size() - 1; i >= 0; i--) {
            mMiddlewareChromes.get(i).mNext = chrome;
            chrome = mMiddlewareChromes.get(i);
        }
        mWebView.setWebChromeClient(chrome);

        for (Map.Entry<String, Object> e : mJsInterfaces.entrySet()) {
            if (mSecurityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(e.getValue())) {
                Log.w(TAG, "no @JavascriptInterface method in " + e.getKey() + ", not added");
                continue;
            }
            mWebView.addJavascriptInterface(e.getValue(), e.getKey());
        }
        return this;
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method m : object.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) return true;
        }
        return false;
    }

    /**
     * When no settings were given, this stub applies none, whereas AgentWeb falls back to its own
     * default settings.
     */
    public AgentWeb ready() {
        if (mSettings != null) {
            mSettings.toSetting(mWebView);
            if (mSettings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) mSettings).bindAgentWebSupport(this);
            }
        }
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /** The back key goes back in the page's history; @return whether it did. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    void onMainFrameError(int errorCode, String description, String failingUrl) {
        Log.w(TAG, "main frame error " + errorCode + " " + description + " " + failingUrl);
        // Without an error layout this stub only logs the failure, whereas AgentWeb shows its own
        // default error page.
        if (mErrorLayout == -1) return;
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, mFrame, false);
            View reload = mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(mErrorClickId);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUIController != null) {
                        mUIController.onShowMainFrame(mErrorView, mWebView);
                    } else {
                        mErrorView.setVisibility(View.GONE);
                    }
                    mWebView.reload();
                }
            });
            mFrame.addView(mErrorView);
        }
        if (mUIController != null) {
            mUIController.onMainFrameError(mErrorView, mWebView, errorCode, description, failingUrl);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                // This stub only resumes the web view, whereas AgentWeb's life cycle also calls
                // resumeTimers.
                mWebView.onResume();
            }

            @Override
            public void onPause() {
                // This stub only pauses the web view, whereas AgentWeb's life cycle also calls
                // pauseTimers.
                mWebView.onPause();
            }

            @Override
            public void onDestroy() {
                mFrame.removeView(mWebView);
                mWebView.destroy();
            }
        };
    }
}
