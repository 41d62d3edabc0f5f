/*
 * Drives the game screen through the X5 web view's own clients and its "Android" JavaScript
 * object. It then checks what the screen shows and what the statistics, push and link handling
 * leave behind in logs, preferences, toasts and started activities. Each test starts from launch,
 * which grants phone and location permissions, gives the shadow telephony service a fixed IMEI and
 * builds MainActivity with the toolbar flag taken from APPConfig.isH5Game(). Statistics and push
 * calls finish on another thread, so their effects are read through awaitLog, which polls the
 * shadow log instead of reading it once.
 */
package com.lanrenia.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.lanrenia.hgame.app.MainActivity;
import com.lanrenia.hgame.data.APPConfig;
import com.lanrenia.hgame.web.WebViewJavaScriptFunction;
import com.ralsalia.android.util.SPUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game screen's web view, the page's links and JS object, statistics and push. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The URL the screen loads at start: the game address with the channel and keywords as query
     * parameters; onPageFinished with exactly this URL hides the back button.
     */
    private static final String HOME = "http://m.sample-games.example/h5/game?gid=1001&from=djmx01&keywords=h5fjfx";
    /**
     * Set as the device ID in setup and expected back from onJsFunctionGetImei on the game's own
     * pages.
     */
    private static final String IMEI = "866000012345678";
    private Application app;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permissions already hold when the screen is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        launch(!APPConfig.isH5Game()); // as SplashActivity starts it
    }

    /**
     * Builds a fresh MainActivity through its full setup and takes the web view out of its private
     * mAgentWeb field; a relaunch replaces both fields, so later helpers act on the new screen.
     */
    private void launch(boolean showToolbar) {
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.SHOW_TOOLBAR, showToolbar);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AgentWeb agentWeb = ReflectionHelpers.getField(activity, "mAgentWeb");
        webView = agentWeb.getWebCreator().getWebView();
    }

    private boolean open(String url) {
        // True means the screen handled the link itself instead of letting the web view load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private WebViewJavaScriptFunction js() {
        // The object the page reaches as window.Android.
        return (WebViewJavaScriptFunction) shadowOf(webView).getJavascriptInterface("Android");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Waits for the statistics thread's log line. */
    private static String awaitLog(String tag, String text) throws InterruptedException {
        // 250 rounds of 20 ms give the other thread about five seconds; each round rescans the
        // whole tag log, so a line logged before the call is found at once.
        for (int i = 0; i < 250; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) return item.msg;
            }
            Thread.sleep(20);
        }
        fail("no " + tag + " log with: " + text + " in " + ShadowLog.getLogsForTag(tag));
        // Never reached, since fail throws; it only lets the method compile.
        return null;
    }

    private AlertDialog exitDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checking the message keeps some other dialog shown last from passing as the exit prompt.
        assertEquals("退出游戏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    // Job 1: game URL with the channel, toolbar hidden for H5, title, back button off the home URL, fullScreen/showActionBar.
    @Test
    public void gameScreenLoadsGameAndFollowsThePage() {
        // The loaded URL equals HOME, so the channel and keywords reached the game address; the
        // action bar starts hidden because setup passes false for the H5 type.
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(R.id.fl_actionbar));

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "大明侠客");
        assertEquals("大明侠客", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Any finished page other than HOME shows the back button, and returning to HOME hides it
        // again.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME + "&page=shop");
        assertEquals(View.VISIBLE, visibility(R.id.ib_back));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
        assertEquals(View.GONE, visibility(R.id.ib_back));

        // The page toggles the action bar by name through the JS object: showActionBar shows it,
        // fullScreen hides it.
        js().onJsFunctionCalled("showActionBar");
        assertEquals(View.VISIBLE, visibility(R.id.fl_actionbar));
        js().onJsFunctionCalled("fullScreen");
        assertEquals(View.GONE, visibility(R.id.fl_actionbar));
    }

    @Test
    public void toolbarShowsForNonH5AppType() {
        // Relaunch with the toolbar flag true, as for a non-H5 app type.
        launch(true);
        assertEquals(View.VISIBLE, visibility(R.id.fl_actionbar));
    }

    // Job 2: back goes back in the history; with none left the exit dialog; Cancel closes it, OK sends the exit statistics.
    @Test
    public void backGoesBackThenAsksToExit() throws Exception {
        // With two history entries, back from the shop page returns true and goes to HOME without
        // a dialog.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(HOME + "&page=shop");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(HOME, webView.getUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // With only HOME left there is nothing to go back to, so back raises the exit prompt
        // instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = exitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's dismissal is posted to the main looper, so the looper runs before isShowing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Waiting for the login line makes sure the uid and name are kept before the exit
        // statistics read them.
        js().onJsFunctionLogin("u9", true, "bob");
        awaitLog("EventUtils", "setLogin login true");
        activity.findViewById(R.id.ib_back).performClick(); // the toolbar's back, no history left
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The logout event carries the uid and name from the earlier login, here u9 and bob.
        String exit = awaitLog("AppLogNewUtils", "onEventV3 logout");
        assertTrue(exit, exit.contains("u9") && exit.contains("bob"));
    }

    // Job 3: the page's statistics links and JS calls reach Toutiao with the parsed values; login keeps uid and name.
    @Test
    public void statisticsReachToutiao() throws Exception {
        // The double spaces in the expected lines are fields this link leaves empty, and coin=6.0
        // is logged as 6.
        open("yxkj://h5tj/pay?order=o1&role=r1&uid=u7&coin=6.0&name=gem&channel=alipay");
        awaitLog("EventUtils", "setPurchase  gem u7 1 alipay  true 6");
        open("yxkj://h5tj/register?uid=u8&pwd=x&auto=1&ts=2&channel=phone");
        awaitLog("EventUtils", "setRegister phone true");
        // A register link also sets the analytics user ID to the link's uid.
        awaitLog("TeaAgent", "setUserUniqueID u8");
        open("yxkj://h5tj/login?uid=u9&uname=bob");
        awaitLog("EventUtils", "setLogin login true");
        // Login stores the uid and name through SPUtil under TOUTIAO_UID and TOUTIAO_UNAME.
        assertEquals("u9", SPUtil.get(activity, "TOUTIAO_UID"));
        assertEquals("bob", SPUtil.get(activity, "TOUTIAO_UNAME"));

        // The JS calls pass their arguments straight through; the purchase line lists all eight in
        // order.
        js().onJsFunctionRegister("qq", "u10", false);
        awaitLog("EventUtils", "setRegister qq false");
        js().onJsFunctionPurchase("coin", "gold", "g1", 2, "wx", "CNY", true, 12);
        awaitLog("EventUtils", "setPurchase coin gold g1 2 wx CNY true 12");
    }

    @Test
    public void linksWithoutValuesLogAndGoOn() throws Exception {
        // A register link without a query still logs setRegister with an empty channel; reading
        // the absent values throws an index error, which is logged, and handling goes on.
        open("yxkj://h5tj/register");
        awaitLog("EventUtils", "setRegister  true");
        awaitLog("Logger", "out of bounds for length 1"); // the missing values, logged
        // An empty coin value is logged as 0.
        open("yxkj://h5tj/pay?order=o1&role=r1&uid=u7&coin=&name=gem&channel=alipay");
        awaitLog("EventUtils", "setPurchase  gem u7 1 alipay  true 0");
        // Share links count as handled whether or not they carry values; with WeChat absent the
        // latest toast asks to install it.
        assertTrue(open("yxkj://share/weixin"));
        assertTrue(open("yxkj://share/weixin?url=http%3A%2F%2Fgame.example&title="));
        assertEquals(app.getString(R.string.please_install_wechat_first), ShadowToast.getTextOfLatestToast());
    }

    // Job 4: other apps' links open the app that handles them, or a toast names the app to install.
    @Test
    public void otherAppsLinksOpenTheAppOrAskToInstallIt() {
        // Strict activity checks make intents with no handler unresolvable, so each of these
        // schemes ends in its install toast and nothing starts.
        shadowOf(app).checkActivities(true);
        String[][] missing = {{"alipays://platformapi/startapp", app.getString(R.string.please_install_alipay_first)},
                {"weixin://wap/pay?prepayid=1", app.getString(R.string.please_install_wechat_first)},
                {"qq://im/chat", app.getString(R.string.please_install_qq_first)}};
        for (String[] link : missing) {
            assertTrue(open(link[0]));
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a WeChat activity with a VIEW filter for the weixin scheme; the same payment
        // link then starts it with the link as its data.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        assertTrue(open("weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Jobs 5 and 6: the channel's tag at app start, the page's user info as push alias, the IMEI the analytics stored.
    @Test
    public void jsObjectSetsPushAliasAndAnswersImei() throws Exception {
        // The push tags set at app start end with the channel ID djmx01.
        String tags = awaitLog("JPushInterface", "addTags");
        assertTrue(tags, tags.endsWith("[djmx01]"));
        // The page's user JSON gives the alias loginType_userID, here wechat_u9.
        js().onJsFunctionCalled("{\"userID\":\"u9\",\"userName\":\"bob\",\"loginType\":\"wechat\"}");
        String alias = awaitLog("JPushInterface", "setAlias");
        assertTrue(alias, alias.endsWith(" wechat_u9"));
        // The IMEI is given only after a game page has started; a page on another host gets an
        // empty string, even with the same gid.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, HOME + "&page=shop", null);
        assertEquals(IMEI, js().onJsFunctionGetImei());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://ads.other.example/?gid=1001", null);
        assertEquals("", js().onJsFunctionGetImei()); // only the game's own pages get it
    }
}
