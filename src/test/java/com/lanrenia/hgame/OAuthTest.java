package com.lanrenia.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrenia.hgame.app.MainActivity;
import com.lanrenia.stub.StandInServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * The platform WebView found in the view tree; its shadow records the last loaded URL.
     */
    private WebView web;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        web = findWeb(activity.getWindow().getDecorView());
        // Runs work posted during setup, so its started activities are recorded before the loops
        // below drain them.
        ShadowLooper.idleMainLooper();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // the launch's own requests
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private static WebView findWeb(View v) {
        // Depth-first through the view tree, returning the first WebView found, or null when there
        // is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWeb(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private void click(String url) {
        // The return value is ignored; tests check the loaded page, toasts or started activities
        // instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private String page() {
        // The page's callbacks arrive as javascript: URLs, so the last loaded URL shows which
        // callback ran.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** WeChat installed, signed with the certificate the open SDK checks for. */
    private void installWeChat() throws Exception {
        // Reads the expected signature from the SDK class itself, so the installed package matches
        // it.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) f.get(null))};
        // Without this package, login and share send nothing and show an install toast, as
        // wechatAbsentSendsNothing checks.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The request the SDK sent to WeChat's entry activity. */
    private Bundle sentToWeChat() {
        // Taken from the application's started activities, so launch must have drained the earlier
        // ones.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat answers the way it does: the response's bundle plus the SDK's checked extras. */
    private void answer(Class<? extends Activity> entry, BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        // The response writes its fields into the bundle that the entry activity reads back.
        resp.toBundle(b);
        String content = "weixin://sendresp";
        // Calls the SDK's own checksum function on the content, SDK version and package, the same
        // three values put in the extras below, so the entry activity accepts the message.
        byte[] sum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, Build.SDK_INT, "com.tencent.mm");
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", sum);
        // Setting up the entry activity runs its creation with this intent, and that is where the
        // answer reaches the screen.
        Robolectric.buildActivity(entry, i).setup();
    }

    private static SendAuth.Resp auth(int err, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        // Only a failed answer carries an error string.
        r.errStr = err == 0 ? null : "denied";
        return r;
    }

    @Test
    public void wechatLoginCallsPageWithCode() throws Exception {
        installWeChat();
        launch();
        click("yxkj://oauth/wechat");
        // The login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat()).scope);
        answer(com.lanrenia.hgame.djmx.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "c0de"));
        // On success the page gets the code and the login type through nativeLoginCallback.
        assertEquals("javascript:nativeLoginCallback(\"c0de\", \"wechat\")", page());
    }

    @Test
    public void wechatLoginCancelAndError() throws Exception {
        installWeChat();
        launch();
        String before = page();
        click("yxkj://oauth/wechat");
        answer(com.lanrenia.hgame.djmx.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        // A cancelled login leaves the page as it was and shows no toast; a denied one also leaves
        // the page but toasts its error code, -4.
        assertEquals(before, page());
        assertNull(ShadowToast.getLatestToast());
        click("yxkj://oauth/wechat");
        answer(com.lanrenia.hgame.djmx.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(before, page());
        assertEquals("-4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAbsentSendsNothing() {
        launch();
        click("yxkj://oauth/wechat");
        click("yxkj://share/weixin?url=a&title=b&msg=c&imgurl=d");
        // With WeChat absent neither click starts an activity; each shows one toast, so two in
        // all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.please_install_wechat_first), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void libraryEntryHandsLoginToWechatOAuth() throws Exception {
        installWeChat();
        launch();
        click("yxkj://oauth/wechat");
        // The library's entry activity hands the answer to the same login path as the app's own.
        answer(com.ralsalia.android.oauth.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "lib"));
        assertEquals("javascript:nativeLoginCallback(\"lib\", \"wechat\")", page());
    }

    @Test
    public void wechatShareSendsDecodedValuesAndCallsBack() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 200 PNG, served over HTTP as the share's thumbnail.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] img = png.toByteArray();
        StandInServer.start().handle("/oauth-thumb.png", ex -> {
            ex.sendResponseHeaders(200, img.length);
            ex.getResponseBody().write(img);
            ex.close();
        });
        installWeChat();
        launch();
        // Every value is percent-encoded; the request must carry them decoded, including the page
        // URL's nested query.
        click("yxkj://share/weixin?url=http%3A%2F%2Fgame.example%2Fp%3Fa%3D1%26b%3D2&title=%E5%A5%BD%E7%8E%A9&msg=come%20play"
                + "&imgurl=http%3A%2F%2Fimg.example%2Foauth-thumb.png");
        Intent sent = null;
        // The request is not started at once, so the loop idles the main looper and polls for up
        // to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        // Shared to a chat session, with the decoded URL, title and message, and a thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://game.example/p?a=1&b=2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("好玩", req.message.title);
        assertEquals("come play", req.message.description);
        assertNotNull(req.message.thumbData);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer(com.lanrenia.hgame.djmx.wxapi.WXEntryActivity.class, resp);
        // A successful share answer makes the page call client_shareback with 'weixin'.
        assertEquals("javascript:client_shareback('weixin')", page());
    }

    private ShadowActivity.IntentForResult qqLogin() {
        click("yxkj://oauth/qq");
        // QQ login is started for a result and addressed to the QQ package.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", asked.intent.getPackage());
        return asked;
    }

    @Test
    public void qqLoginCallsPageWithTokenAndHandlesCancelAndError() {
        // Registers a QQ activity that answers Tencent.ACTION_LOGIN, so the SDK finds QQ and
        // starts it.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.LoginActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(com.tencent.tauth.Tencent.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        launch();
        String before = page();
        // Each qqLogin call starts a new request; a cancelled result leaves the page unchanged.
        shadowOf(activity).receiveResult(qqLogin().intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, page());
        shadowOf(activity).receiveResult(qqLogin().intent, Activity.RESULT_OK,
                new Intent().putExtra("error", 100016).putExtra("error_description", "bad app"));
        // An error result is toasted as its error number.
        assertEquals("100016", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(qqLogin().intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "T0K").putExtra("openid", "o1"));
        // A token result calls nativeLoginCallback with the access token and "qq".
        assertEquals("javascript:nativeLoginCallback(\"T0K\", \"qq\")", page());
    }

    @Test
    public void qqAbsentFails() {
        launch();
        click("yxkj://oauth/qq");
        // With no QQ activity registered, nothing starts and the install toast is shown.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.please_install_qq_first), ShadowToast.getTextOfLatestToast());
    }
}
