/*
 * Checks what happens up to the first screen: the application's start-up state, the URL query
 * parser, the crash handler, and the splash screen's device report and timed switch to the game
 * screen. Log checks go through logged, which reads the shadow log once, so they pass only if
 * start-up had already written the lines. The splash test instead polls the collection server for
 * up to ten seconds, then drives the main looper's clock by hand to time the switch.
 */
package com.lanrenia.hgame;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrenia.hgame.app.MainActivity;
import com.lanrenia.hgame.app.SplashActivity;
import com.lanrenia.hgame.data.model.GameInfo;
import com.lanrenia.hgame.util.Util;
import com.lanrenia.stub.CollectionServer;
import com.ralsalia.android.crash.CrashHandler;
import com.ralsalia.android.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Scans the tag's log once, without waiting.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void appStartReadsTheManifestAndSetsUpItsParts() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The game info is filled when the application starts: app ID, keys, channel and keywords.
        GameInfo game = app.getWebGame();
        assertEquals("1001", game.getAppId());
        assertEquals("k7Ap9Xq2sample", game.getAppKey());
        assertEquals("tg5Rm3sample", game.getTgKey());
        assertEquals("djmx01", game.getChannelID());
        assertEquals("h5fjfx", game.getKeyWords());
        // H5 type: the install's channel follows the game URL
        assertEquals("http://m.sample-games.example/h5/game?gid=1001&from=djmx01&keywords=h5fjfx", game.getUrl());
        // Start-up has created the crash and download directories and set up analytics, the X5
        // core and the push tags.
        assertTrue(StorageUtil.getCrash().isDirectory());
        assertTrue(StorageUtil.getDownload().isDirectory());
        assertTrue(logged("TeaAgent", "init hgame djmx01 160001"));
        assertTrue(logged("Logger", "TBSX5 onViewInitFinished is false"));
        assertTrue(logged("JPushInterface", "addTags"));
    }

    @Test
    public void channelParsingKeepsEveryParameter() {
        // The map holds four entries for this query: the three with values plus "empty" mapped to
        // "", while "flag", which has no '=', is not kept.
        Map<String, String> map = Util.url2Map("http://host/a?x=1&from=f1&keywords=k1&empty=&flag");
        assertEquals("1", map.get("x"));
        assertEquals("f1", map.get("from"));
        assertEquals("k1", map.get("keywords"));
        assertEquals("", map.get("empty"));
        assertEquals(4, map.size());
    }

    @Test
    public void crashLeavesItsTraceAndHandsOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // This handler, set first, records whatever is passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        // init runs after the recording handler is set, so CrashHandler passes crashes on to it.
        CrashHandler.getInstance().init(false, StorageUtil.getCrash().getAbsolutePath());
        RuntimeException boom = new RuntimeException("boom at start");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        File[] files = StorageUtil.getCrash().listFiles();
        // The crash leaves one file in the crash directory holding the message, and the same
        // Throwable reaches the earlier handler.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("boom at start"));
        assertSame(boom, handedOn[0]);
    }

    @Test
    public void splashReportsTheDeviceThenOpensMainAfterTwoSeconds() throws Exception {
        CollectionServer.start();
        int before = CollectionServer.received().size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash layout's first view is an image.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);

        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (CollectionServer.received().size() == before && System.nanoTime() < end) Thread.sleep(20);
        // Index before is the first report received after the count taken at the start.
        CollectionServer.Report report = CollectionServer.received().get(before);
        assertEquals("/h5tj/index.php/device/report", report.path);
        assertEquals(200, report.code);

        // The switch is timed on the main looper: after 1900 ms nothing has started, and at 2000
        // ms in total MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity opens without the toolbar and with fade transitions, and the splash
        // finishes.
        assertFalse(next.getBooleanExtra(MainActivity.SHOW_TOOLBAR, true));
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
    }
}
