/*
 * Hosts a web game inside an AgentWeb view and links the page to native login, sharing, analytics,
 * app upgrade and download handling. Game details loaded in initVariables feed initContentView.
 * That method starts analytics, builds the web view on the game URL, asks the server for an
 * upgrade and may schedule a bulletin. Each navigation passes through handleOverrideUrlLoading,
 * which turns custom scheme URLs into OAuth logins, a share or analytics events and sends other
 * non-web schemes to external apps; page scripts can also call JavaScriptCallback directly. An
 * accepted upgrade starts DownloadService, whose local broadcasts DownloadReceiver copies into
 * mAppInfo and installs once complete, but only while the activity is resumed.
 */
package com.lanrenia.hgame.app;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalia.android.agentweb.MiddlewareChromeClient;
import com.ralsalia.android.agentweb.MiddlewareWebViewClient;
import com.ralsalia.android.agentweb.UIController;
import com.ralsalia.android.net.AsyncHttpHelper;
import com.ralsalia.android.net.ResultCallback;
import com.ralsalia.android.oauth.OAuthHelper;
import com.ralsalia.android.oauth.OAuthNotifier;
import com.ralsalia.android.oauth.ShareNotifier;
import com.ralsalia.android.oauth.wx.WXShareEntity;
import com.ralsalia.android.push.PushHelper;
import com.ralsalia.android.util.ActivityUtil;
import com.ralsalia.android.util.AppUtil;
import com.ralsalia.android.util.Logger;
import com.ralsalia.android.util.PermissionCheck;
import com.ralsalia.android.util.SPUtil;
import com.ralsalia.android.util.StorageUtil;
import com.ralsalia.android.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanrenia.android.util.ToastUtil;
import com.lanrenia.hgame.BuildConfig;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.data.Constants;
import com.lanrenia.hgame.data.RemoteAPI;
import com.lanrenia.hgame.data.RequestCode;
import com.lanrenia.hgame.data.model.AppInfo;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.data.model.ObjectBean;
import com.lanrenia.hgame.data.model.UpgradeInfo;
import com.lanrenia.hgame.data.model.UserInfo;
import com.lanrenia.hgame.dialog.BulletinDialog;
import com.lanrenia.hgame.service.DownloadService;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.hgame.web.JsFunctionTag;
import com.lanrenia.hgame.web.WebViewJavaScriptFunction;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.InitNotifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * mCurrentUrl and mHomeUrl drive the back button and the device id check. mUpgradeInfo and
 * mAppInfo carry an upgrade from the server reply through to the download broadcasts.
 */
public class MainActivity extends WGBaseActivity {
    /**
     * Boolean intent extra read in initContentView. When the extra is absent it counts as false,
     * so the action bar starts hidden.
     */
    public static final String SHOW_TOOLBAR = "KEY_SHOW_TOOLBAR";
    public static final String TAG = "MainActivity";
    protected AgentWeb mAgentWeb;
    private MiddlewareWebClientBase mMiddleWareWebClient;
    private MiddlewareWebChromeBase mMiddleWareWebChrome;
    /**
     * Event names passed to analytics: the login one is used by statisticsLogin and the logout one
     * by statisticsExit.
     */
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_EXIT = "logout";

    private UpgradeInfo mUpgradeInfo;
    private GameInfo mGameInfo;
    private FrameLayout mWVContainer;
    private FrameLayout mFLActionbar;
    private ImageButton mIBBack;
    private TextView mTVTitle;
    /**
     * Written by the web client page callbacks and read in onJsFunctionGetImei, which the
     * JavaScript bridge may call off the UI thread; volatile lets that call see the latest page
     * URL.
     */
    private volatile String mCurrentUrl;
    /**
     * Game start URL. onPageFinished compares page URLs against it to hide the back button, and
     * its host decides who may read the device id.
     */
    private String mHomeUrl;
    /**
     * Describes the running upgrade download. downApk sets it and DownloadReceiver updates it in
     * place.
     */
    AppInfo mAppInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.add(this, MainActivity.class);

        //界面打开软键盘后让界面的一部分上移，避免软键盘遮挡界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hardwareAccelerate();//硬件加速
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initVariables() {
        // The OAuthHelper singleton is later used by handleOverrideUrlLoading for logins and
        // shares and by onActivityResult, so it is set up here first.
        OAuthHelper.getInstance().onCreate(mContext);
        // Supplies the app id, key, URL, channel and keywords used by analytics, the web view and
        // the upgrade request; initContentView reads it, so it must be set before that runs.
        mGameInfo = ((GlobalApplication) getApplication()).getWebGame();
    }

    /**
     * Configures the analytics SDK with the game's app id and key. REQUESTCODE_CPS goes into the
     * config, and onRequestPermissionsResult forwards every result to AnalyAgent besides handling
     * that code itself.
     */
    private void initYxkjAnalytics(Activity context) {
        AnalyAgent.setDeubg(APPConfig.DEBUG);
        AnalyAgent.onLauncherCreate(context);
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(
                context,
                mGameInfo.getAppId(),
                mGameInfo.getTgKey(),
                AnalyAgent.E_7477_H5GAME,
                REQUESTCODE_CPS,
                true);
        // Whatever code comes back is only logged, and nothing else waits on this callback.
        AnalyAgent.startWithConfigure(config, new InitNotifier() {
            @Override
            public void onFinish(int code, String msg) {
                Log.i(TAG, "onFinish: " + msg);
            }

        });

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main);
        // Analytics starts before the web view is built and reads mGameInfo, which initVariables
        // must already have filled.
        initYxkjAnalytics(MainActivity.this);
        mWVContainer = findViewById(R.id.fl_container);
        mFLActionbar = findViewById(R.id.fl_actionbar);
        mIBBack = findViewById(R.id.ib_back);
        // The on-screen back button first lets AgentWeb step back in web history. Only when there
        // is no history left does it hide itself and ask to quit, matching the hardware back key
        // in onKeyDown.
        mIBBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean handled = mAgentWeb.handleKeyEvent(KeyEvent.KEYCODE_BACK, null);
                if (!handled) {
                    mIBBack.setVisibility(View.GONE);
                    showExitDialog();
                }
            }
        });
        mTVTitle = findViewById(R.id.tv_title);
        boolean showToolbar = getIntent().getBooleanExtra(SHOW_TOOLBAR, false);
        if (showToolbar) {
            mFLActionbar.setVisibility(View.VISIBLE);
        } else {
            mFLActionbar.setVisibility(View.GONE);
        }
        mHomeUrl = mGameInfo.getUrl();
        Logger.d(mHomeUrl);

        // The page starts loading mHomeUrl at once. Page scripts reach JavaScriptCallback under
        // EXPOSE_OBJECT, and navigations go through mWebViewClient, so custom schemes end up in
        // handleOverrideUrlLoading.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mWVContainer, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator(-1, 3)//使用默认的进度条
                .setAgentWebWebSettings(getSettings())//自定义 IAgentWebsetting
                .addJavascriptInterface(WebViewJavaScriptFunction.EXPOSE_OBJECT, new JavaScriptCallback())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截器
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格检查
                .setAgentWebUIController(new UIController(MainActivity.this)) // UI 接口
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID 为 -1 表示点击整个布局都刷新
                .useMiddlewareWebChrome(getMiddlewareWebChrome()) // 设置WebChromeClient 中间件
                .useMiddlewareWebClient(getMiddlewareWebClient()) // 设置WebViewClient中间件
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AentWeb
                .ready()//设置 WebSettings
                .go(mHomeUrl);

        if (APPConfig.DEBUG) {
            AgentWebConfig.debug();//是否开启debug模式
        }

        // The upgrade check runs on every creation. Its reply may open a dialog later,
        // independently of the bulletin.
        checkUpgrade();
        if (BuildConfig.SHOW_BULLETIN) {
            showBulletinDialog();
        }
    }


    /**
     * Returning false means this interceptor stops none of the page's permission requests.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Reports a registration event and tags the analytics user with uid on a new thread, so the
     * caller never waits. Any exception is only logged.
     */
    public void statisticsRegister(final String registerMethod, final String uid, final boolean ifSuccess) {
        Logger.i("statisticsRegister--" + registerMethod + "--" + uid + "--" + ifSuccess);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EventUtils.setRegister(registerMethod, ifSuccess);
                    TeaAgent.setUserUniqueID(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }).start();

    }

    /**
     * Besides the login event, stores uid and uname in preferences. statisticsPurchase and
     * statisticsExit read those keys back, so they carry a user only after a login has been
     * reported.
     */
    public void statisticsLogin(final String uid, final boolean ifSuccess, final String uname) {
        Logger.i("statisticsLogin--" + uid + "--" + ifSuccess + "--" + uname);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SPUtil.save(mContext, "TOUTIAO_UID", uid);
                    SPUtil.save(mContext, "TOUTIAO_UNAME", uname);
                    EventUtils.setLogin(EVENT_LOGIN, ifSuccess);
                    TeaAgent.setUserUniqueID(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }).start();
    }

    //    content_type	string	商品类型
//    content_name	string	商品名称
//    content_id	string	商品ID
//    content_num	int	商品数量
//    payment_channel	string	支付渠道
//    currency	string	货币类型
//    is_success	bool	是否购买成功
//    currency_amount	int	货币数量
    public void statisticsPurchase(final String content_type, final String content_name, final String content_id, final int content_num, final String payment_channel, final String currency, final boolean is_success, final int currency_amount) {
        // Follows the same fire-and-forget thread pattern. The user id comes from the value
        // statisticsLogin saved, not from any argument.
        Logger.i("statisticsPurchase--" + content_type + "--" + content_name + "--" + content_id + "--" + content_num + "--" + payment_channel + "--" + currency + "--" + is_success + "--" + currency_amount);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EventUtils.setPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
                    TeaAgent.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }).start();
    }

    /**
     * Unlike the other statistics methods, this one returns the thread it started so a caller can
     * wait for the event to be sent.
     */
    public Thread statisticsExit(final String uid) {
        Logger.i("statisticsExit");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload takes user id and name from preferences, not from the uid
                    // argument.
                    JSONObject obj = new JSONObject();
                    obj.put("user_id", SPUtil.get(mContext, "TOUTIAO_UID"));
                    obj.put("user_name", SPUtil.get(mContext, "TOUTIAO_UNAME"));
                    AppLogNewUtils.onEventV3(EVENT_EXIT, obj);
                    TeaAgent.setUserUniqueID(SPUtil.get(mContext, "TOUTIAO_UID"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * The work is posted to the UI thread because JavaScriptCallback reaches it from the bridge.
     * The visibility check turns repeated calls into no-ops.
     */
    private void showActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFLActionbar.getVisibility() == View.VISIBLE) return;
                mFLActionbar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Besides hiding the bar, resets the web view height to MATCH_PARENT and hides the system
     * navigation bar, so the page fills the screen. An already-gone bar returns early, so repeated
     * FULLSCREEN calls change nothing.
     */
    private void goneActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFLActionbar.getVisibility() == View.GONE) return;
                mFLActionbar.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = mAgentWeb.getWebCreator().getWebView().getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mAgentWeb.getWebCreator().getWebView().setLayoutParams(lp);
                ViewUtil.hideSystemNavigationBar(MainActivity.this);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mAgentWeb.getWebLifeCycle().onResume();
        // The download receiver is registered only while the activity is resumed, so broadcasts
        // sent while it is paused never reach mAppInfo.
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
        unRegister();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the navigation bar is hidden again, which keeps full screen
        // after dialogs or other windows.
        if (hasFocus) {
            ViewUtil.hideSystemNavigationBar(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also handed to OAuthHelper, whose login and share flows are started
        // from handleOverrideUrlLoading.
        OAuthHelper.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    /**
     * The page title arrives here through setTitle in the chrome client and is shown in the custom
     * toolbar.
     */
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mTVTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 顶部栏目的一些点击事件,可以根据项目自行扩展
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUESTCODE_CPS is acted on. Granted storage permission resumes the upgrade
        // download that checkStoragePermissions held back; a denial is only logged.
        switch (requestCode) {
            case REQUESTCODE_CPS:
                if (PermissionCheck.verifyPermissions(grantResults)) {
                    downApk();
                } else {
                    Logger.w("not permission read write storage");
                }
                break;
        }
    }

    /**
     * Keeps AgentWeb's default settings; the override only stores the AgentWeb instance it is
     * given.
     */
    private IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

        };
    }


    /**
     * Returns a middleware with no overrides and also keeps it in mMiddleWareWebClient.
     */
    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return mMiddleWareWebClient = new MiddlewareWebViewClient() {

        };
    }

    /**
     * Returns a chrome middleware with no overrides and also keeps it in mMiddleWareWebChrome.
     */
    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return mMiddleWareWebChrome = new MiddlewareChromeClient() {

        };
    }


    /**
     * Both shouldOverrideUrlLoading forms route to handleOverrideUrlLoading. Returning true stops
     * the web view from loading the URL; returning false lets it load normally.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            // A request whose URL is empty falls back to the default handling.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            } else {
                return handleOverrideUrlLoading(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recording the URL at load start means the device id check sees a new host as soon as
            // loading begins.
            mCurrentUrl = url;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            mCurrentUrl = url;
            // The back button is hidden only on the exact home URL string. A home URL with an
            // extra query or fragment counts as another page and shows the button.
            if (mCurrentUrl.equals(mHomeUrl)) {
                mIBBack.setVisibility(View.GONE);
            } else {
                mIBBack.setVisibility(View.VISIBLE);
            }
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            Logger.d(title);
            // Activity.setTitle leads to onTitleChanged, which shows the page title on the
            // toolbar.
            setTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.d(consoleMessage.message() + " From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    /**
     * Checks prefixes in order. The wechat and qq OAuth schemes start a native login, and the
     * weixin share scheme starts a share; all three return true. h5tj URLs only report analytics
     * and return false. Any other scheme not starting with http or ftp goes to an external app and
     * returns true. Plain web URLs return false and load in place.
     */
    private boolean handleOverrideUrlLoading(final WebView view, String url) {
        Logger.d("OverrideUrl: " + url);
        if (url.startsWith("yxkj://oauth/wechat")) {
            OAuthHelper.getInstance().wechat(new OAuthNotifier() {
                @Override
                public void onSuccess(String msg) {
                    // The credential is wrapped in double quotes to form a JavaScript string
                    // literal. For example, msg abc gives javascript:nativeLoginCallback("abc",
                    // "wechat").
                    String credential = "\"" + msg + "\"";
                    String platform = "\"wechat\"";
                    String url = String.format("javascript:nativeLoginCallback(%s, %s)", credential, platform);
                    view.loadUrl(url);
                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String code, String msg) {
                    Logger.e(code + " " + msg);
                    // Only the error code is shown to the user; the message goes to the log.
                    ToastUtil.showShort(mContext, code);
                }
            });

            return true;
        }
        if (url.startsWith("yxkj://oauth/qq")) {
            OAuthHelper.getInstance().qq(MainActivity.this, new OAuthNotifier() {
                @Override
                public void onSuccess(String msg) {
                    String credential = "\"" + msg + "\"";
                    String platform = "\"qq\"";
                    String url = String.format("javascript:nativeLoginCallback(%s, %s)", credential, platform);
                    view.loadUrl(url);
                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String code, String msg) {
                    Logger.e(code + " " + msg);
                    ToastUtil.showShort(mContext, code);
                }
            });
            return true;
        }
        if (url.startsWith("yxkj://share/weixin")) {
            // Parameters are read by position, not by name. For ?u=A&t=B&m=C&i=D the values A, B,
            // C and D become url, title, message and image, and any missing one becomes an empty
            // string.
            String[] all = url.split("\\?");
            String data = all.length > 1 ? all[1] : "";
            String[] datas = data.split("&");
            String shareUrl = getSplitData(datas, 0);
            String title = getSplitData(datas, 1);
            String msg = getSplitData(datas, 2);
            String imgurl = getSplitData(datas, 3);
            WXShareEntity entity = new WXShareEntity();
            // Each value is URL-decoded because it was taken raw from the query string.
            entity.setImgUrl(Uri.decode(imgurl));
            entity.setMsg(Uri.decode(msg));
            entity.setTitle(Uri.decode(title));
            entity.setUrl(Uri.decode(shareUrl));
            OAuthHelper.getInstance().weChatShare(entity, new ShareNotifier() {

                @Override
                public void onSuccess() {
                    // On success the page's client_shareback function is called to report the
                    // share.
                    view.loadUrl("javascript:client_shareback('weixin')");
                }

                @Override
                public void onCancel() {
                    Logger.i(this);
                }

                @Override
                public void onFailed(String code, String msg) {
                    Logger.e(code + " " + msg);
                    ToastUtil.showShort(mContext, code);
                }
            });
            return true;
        }

        if (url.startsWith("yxkj://h5tj/")) {
            String data = "";
            try {
                // Anything after the first space is dropped before the query is parsed.
                String[] all = url.split(" ");
                data = all[0];
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            if (url.startsWith("yxkj://h5tj/pay")) {
                // If there is no query string, all[1] throws; the catch leaves datas empty, so
                // every field reads as an empty string.
                String[] datas = new String[0];
                try {
                    String[] all = data.split("\\?");
                    data = all[1];
                    datas = data.split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Fields are positional. For ?a=1&b=2&c=7&d=6.5&e=Gem&f=x, index 2 gives 7 as the
                // content id, index 3 gives 6.5, which the int cast truncates to 6, index 4 gives
                // Gem as the product name and index 5 gives x as the channel.
                String uid = getSplitData(datas, 2);
                String coin = getSplitData(datas, 3);
                String productName = getSplitData(datas, 4);
                String channel = getSplitData(datas, 5);
                statisticsPurchase("", productName, uid, 1, channel, "", true, TextUtils.isEmpty(coin) ? 0 : (int) Float.parseFloat(coin));
            } else if (url.startsWith("yxkj://h5tj/register")) {
                String[] datas = new String[0];
                try {
                    String[] all = data.split("\\?");
                    data = all[1];
                    datas = data.split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Index 0 is the uid and index 4 the channel, which is reported as the
                // registration method.
                String uid = getSplitData(datas, 0);
                String channel = getSplitData(datas, 4);
                statisticsRegister(channel, uid, true);
            } else if (url.startsWith("yxkj://h5tj/login")) {
                String[] datas = new String[0];
                try {
                    String[] all = data.split("\\?");
                    data = all[1];
                    datas = data.split("&");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // Index 0 is the uid and index 1 the user name.
                String uid = getSplitData(datas, 0);
                String uname = getSplitData(datas, 1);
                statisticsLogin(uid, true, uname);
            }
            // Returns false for every h5tj URL, whether or not it matched a known event, so the
            // web view handles the navigation itself.
            return false;
        }
        /*
         * 某些不符合协议的URL 如：alipays:// 交给外部软件处理 否则会出现ERR_UNKNOWN_URL_SCHEME
         * 交给外部软件处理
         */
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // When no app handles the URL, only the alipays, weixin and qq schemes get a hint
                // toast. True is still returned, so the web view never tries to load the scheme
                // itself.
                if (url.startsWith("alipays:")) {
                    Toast.makeText(view.getContext(), R.string.please_install_alipay_first, Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("weixin:")) {
                    Toast.makeText(view.getContext(), R.string.please_install_wechat_first, Toast.LENGTH_SHORT).show();
                } else if (url.startsWith("qq:")) {
                    Toast.makeText(view.getContext(), R.string.please_install_qq_first, Toast.LENGTH_SHORT).show();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the text after the first '=' of the idx-th pair, or an empty string when the index
     * is out of range or the pair has no '='. For example, ["a=1","b"] gives 1 for idx 0 and an
     * empty string for idx 1 or 5, and "k=a=b" gives only a.
     */
    private static String getSplitData(String[] datas, int idx) {
        String value = "";
        try {
            value = datas[idx].split("=")[1];
        } catch (Exception e) {
        }

        return value;
    }


    private void showBulletinDialog() {
        // The count sits in a one-element array so the delayed Runnable can update it. The
        // bulletin is skipped once the stored count equals SHOW_BULLETIN_THRESHOLD, and each
        // showing adds one, so with a threshold of 3 it appears on three launches.
        final int[] count = {SPUtil.get(mContext, Constants.SPKEY_BULLETIN_COUNT, 0)};
        if (count[0] == APPConfig.SHOW_BULLETIN_THRESHOLD) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may stop running during the delay; returning early then means
                // nothing is shown or counted.
                if (!isRuning()) return;
                BulletinDialog dialog = new BulletinDialog(mContext);
                showDialogFragment(dialog, BulletinDialog.TAG);
                count[0] += 1;
                SPUtil.save(mContext, Constants.SPKEY_BULLETIN_COUNT, count[0]);
            }
        }, APPConfig.SHOW_BULLETIN_DELAY);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets every key first. An unhandled back key hides the back button and asks to
        // quit instead of finishing the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIBBack.setVisibility(View.GONE);
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming kills the whole process rather than finishing the activity. Cancelling only
     * closes the dialog, leaving the back button hidden until the next page finishes loading.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.prompt);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // 退出统计发出后再结束进程
                    statisticsExit(SPUtil.get(mContext, "TOUTIAO_UID")).join();
                } catch (InterruptedException e) {
                    Logger.e(e);
                }
                // If the join is interrupted, the process is killed anyway.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("退出游戏?");
        builder.create().show();
    }


    private void checkUpgrade() {
        // The signature covers only appid and ts, because getSign runs before the remaining
        // parameters are added; moving any put above the sign line would change the signed set.
        Map<String, String> map = new HashMap<>();
        map.put("appid", mGameInfo.getAppId());
        map.put("ts", System.currentTimeMillis() + "");
        String sign = Util.getSign(map, mGameInfo.getAppKey());
        map.put("sign", sign);
        map.put("file_name", BuildConfig.VEST_ID);
        map.put("channel", mGameInfo.getChannelID());
        map.put("kw", mGameInfo.getKeyWords());
        map.put("versionCode", "" + AppUtil.getVersionCode());
        AsyncHttpHelper.get(RemoteAPI.UPGRADE_APP, map, new ResultCallback() {
            @Override
            public void onResponse(String tag, Object o) {
                Log.i(TAG, "onResponse: tag=" + tag + "---o" + o);
                try {
                    String json = (String) o;
                    ObjectBean<UpgradeInfo> objectBean = new Gson().fromJson(json, new TypeToken<ObjectBean<UpgradeInfo>>() {
                    }.getType());
                    // Only a reply whose ret equals RemoteAPI.OK shows the dialog. A parse error
                    // or missing data throws inside the try and is only printed.
                    if (objectBean.getRet() == RemoteAPI.OK) {
                        mUpgradeInfo = objectBean.data;
                        // File name and channel come from local build and game settings, not from
                        // the reply. downApk later uses the file name from the reply, and the
                        // receiver looks for the finished file under that name.
                        mUpgradeInfo.setAppName(BuildConfig.VEST_ID);
                        mUpgradeInfo.setChannel(mGameInfo.getChannelID());
                        showUpgradeDialog();
                    } else {
                        Logger.w(objectBean.getRet() + " " + objectBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                Logger.e(tag + " " + e.getMessage());
            }
        });
    }


    final class JavaScriptCallback implements WebViewJavaScriptFunction {

        @JavascriptInterface
        @Override
        public void onJsFunctionCalled(String data) {
            Logger.i(data);
            // FULLSCREEN and SHOW_ACTIONBAR are control tags. Any other string must be UserInfo
            // JSON, and its user id and login type become the push alias.
            if (JsFunctionTag.FULLSCREEN.equals(data)) {
                goneActionBar();
            } else if (JsFunctionTag.SHOW_ACTIONBAR.equals(data)) {
                showActionBar();
            } else {
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                Logger.d(userInfo.toString());
                //推送别名
                PushHelper.getInstance().addAlias(userInfo.getUserID(), userInfo.getLoginType());
            }
        }

        @JavascriptInterface
        @Override
        public void onJsFunctionRegister(String registerMethod, String uid, boolean ifSuccess) {
            statisticsRegister(registerMethod, uid, ifSuccess);
        }

        @JavascriptInterface
        @Override
        public void onJsFunctionLogin(String uid, boolean ifSuccess, String uname) {
            statisticsLogin(uid, ifSuccess, uname);
        }

        @JavascriptInterface
        @Override
        public void onJsFunctionPurchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
            statisticsPurchase(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount);
        }


        @JavascriptInterface
        @Override
        public String onJsFunctionGetImei() {
            // 只把设备标识交给游戏自己域名下的页面
            String url = mCurrentUrl;
            // Returns an empty string unless the current page's host equals the home URL's host. A
            // page at any path on the home host passes; a page on another host, or a call before
            // any page has started, gets nothing.
            if (url == null || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mHomeUrl).getHost())) {
                return "";
            }
            return AnalyAgent.getIMEI(mContext);
        }
    }


    /**
     * The dialog ignores back presses and outside taps. When isForceUpdate is true there is no
     * cancel button either, so the upgrade button is the only way to close it.
     */
    public void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_upgrade);
        builder.setMessage(mUpgradeInfo.getUpgradeContent());
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int w) {
                dialog.dismiss();
                // If storage permission is missing, a request is made and the download waits for
                // onRequestPermissionsResult with REQUESTCODE_CPS.
                if (checkStoragePermissions(REQUESTCODE_CPS)) {
                    downApk();
                }
            }
        });
        if (!mUpgradeInfo.isForceUpdate()) {
            builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns false right after asking for the permission, so the caller has to continue from the
     * permission result callback. The rationale toast appears only when the system says one is
     * due.
     */
    protected boolean checkStoragePermissions(int requestCode) {
        // 在6.0以下的手机上，这里检测返回结果始终是PackageManager.PERMISSION_GRANTED。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // 手机系统低于23直接通过权限检测
        }
        // 检查android.permission.WRITE_EXTERNAL_STORAGE权限是否已申请
        if (mContext.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.showShort(mContext, R.string.please_grant_the_permission);
            }
            requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }
    public static final int REQUESTCODE_CPS = 5; // 存储权限请求
    /**
     * Does nothing until checkUpgrade has stored an upgrade. It builds a fresh AppInfo from the
     * reply's file name and download URL and keeps it in mAppInfo for the receiver. It then starts
     * DownloadService at position 0.
     */
    private void downApk() {
        if (mUpgradeInfo != null) {
            mAppInfo = new AppInfo("1", mUpgradeInfo.getFileName(), "", mUpgradeInfo.getDownloadUrl());
            DownloadService.intentDownload(mContext, 0, "", mAppInfo);
        }
    }

    private DownloadReceiver mReceiver;

    private void register() {
        // A new receiver is created on every resume; unRegister removes the one from the matching
        // pause.
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.ACTION_DOWNLOAD_BROAD_CAST);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Ignores broadcasts without app info or a position. Otherwise it copies the reported status
     * onto mAppInfo, plus progress and DownloadPerSize for the states that carry them.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(DownloadService.ACTION_DOWNLOAD_BROAD_CAST)) {
                int position = intent.getIntExtra(DownloadService.EXTRA_POSITION, -1);
                AppInfo appInfo = (AppInfo) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO);
                if (appInfo == null || position == -1) {
                    return;
                }
                // Updates go to mAppInfo, the object built by downApk, not to the copy received in
                // the broadcast.
                AppInfo curAppInfo = mAppInfo;
                switch (appInfo.getStatus()) {
                    case 0:
                        curAppInfo.setStatus(0);
                        curAppInfo.setProgress(appInfo.getProgress());
                        curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                        break;
                    case DownloadService.STATUS_CONNECTING:
                        curAppInfo.setStatus(DownloadService.STATUS_CONNECTING);
                        break;
                    case DownloadService.STATUS_DOWNLOADING:
                        curAppInfo.setStatus(DownloadService.STATUS_DOWNLOADING);
                        curAppInfo.setProgress(appInfo.getProgress());
                        curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                        break;
                    case 4:
                        curAppInfo.setStatus(4);
                        break;
                    case DownloadService.STATUS_DOWNLOAD_ERROR:
                        curAppInfo.setStatus(DownloadService.STATUS_DOWNLOAD_ERROR);
                        // An error clears the DownloadPerSize text.
                        curAppInfo.setDownloadPerSize("");
                        break;
                    case DownloadService.STATUS_COMPLETE:
                        // 下载完成后安装
                        curAppInfo.setStatus(DownloadService.STATUS_COMPLETE);
                        curAppInfo.setProgress(appInfo.getProgress());
                        curAppInfo.setDownloadPerSize(appInfo.getDownloadPerSize());
                        // The finished file is expected in the download directory under the
                        // AppInfo name, which is the file name from the upgrade reply. It is
                        // handed on with RequestCode.INSTALL.
                        File file = new File(StorageUtil.getDownload(), curAppInfo.getName());
                        Util.installCompat(mContext, file, RequestCode.INSTALL);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
