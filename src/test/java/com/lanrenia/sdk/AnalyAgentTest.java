/*
 * Runs the analytics agent under Robolectric against a local collection server and checks what
 * reaches that server. setUp records in mark how many reports the server already holds, and
 * reports(count) waits for more and moves mark past them, so each assertion sees only what arrived
 * since the last one. Each test starts the agent for a scenario type, fires events, and compares
 * the request paths, result codes and parameters that arrived. Paths are sorted before comparing,
 * so the order in which sends arrive does not matter. finished counts completion callbacks, one
 * per start call.
 */
package com.lanrenia.sdk;

import android.Manifest;
import android.app.Activity;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.PayChannels;
import com.lanrenia.sdk.cps.CpsConfig;
import com.lanrenia.sdk.report.UserEventTypes;
import com.lanrenia.sdk.util.PrefsUtil;
import com.lanrenia.stub.CollectionServer;
import com.ralsalia.android.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {

    /**
     * The game id and key the server accepts: serverAcceptsOnlyTheGamesOwnSign gets -101 for any
     * other key and -102 for any other id.
     */
    private static final String GID = "1001", TGKEY = "tg5Rm3sample";
    /**
     * The channel the H5 device report must carry and that getChannelID must return afterwards.
     */
    private static final String CHANNEL = "&from=djmx01&keywords=h5fjfx";
    /**
     * Order matters: the permission test compares the requested array with this one element by
     * element.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Activity activity;
    /**
     * Index into CollectionServer.received() where the unread reports start; only reports() moves
     * it.
     */
    private int mark;
    /**
     * Incremented by the callback each start() installs, so it counts configurations that reported
     * completion.
     */
    private int finished;

    @Before
    public void setUp() {
        CollectionServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mark is taken after this call, so anything onLauncherCreate sends is never counted by
        // later reports() calls.
        AnalyAgent.onLauncherCreate(activity);
        mark = CollectionServer.received().size();
    }

    private void start(String gid, String tgkey, int type) {
        // The trailing 5 is the request code the agent uses when it asks for permissions; the last
        // test expects requestCode 5 and answers with onRequestPermissionsResult(5, ...).
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, gid, tgkey, type, 5),
                (code, msg) -> finished++);
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so that callbacks the agent posts
     * there actually run between checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition met during that idle still passes
        // and a real timeout fails with "timed out".
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for count more reports, then returns them (and moves the mark past them). */
    private List<CollectionServer.Report> reports(int count) throws InterruptedException {
        waitFor(() -> CollectionServer.received().size() >= mark + count);
        List<CollectionServer.Report> all = CollectionServer.received();
        // The copy detaches the result from the list received() gave. Because mark jumps to
        // all.size(), more than count reports are returned if extras arrived, and callers
        // comparing whole lists then fail on them.
        List<CollectionServer.Report> got = new ArrayList<>(all.subList(mark, all.size()));
        mark = all.size();
        return got;
    }

    /** The sorted paths of count more reports, each accepted by the server. */
    private List<String> acceptedPaths(int count) throws InterruptedException {
        List<String> paths = new ArrayList<>();
        for (CollectionServer.Report r : reports(count)) {
            // The report's own toString becomes the failure message, so a rejected send shows what
            // was posted.
            assertEquals(r.toString(), 200, r.code);
            paths.add(r.path);
        }
        Collections.sort(paths);
        return paths;
    }

    private static List<String> sorted(String... paths) {
        List<String> list = new ArrayList<>(Arrays.asList(paths));
        Collections.sort(list);
        return list;
    }

    @Test
    public void startReportsTheDeviceOfEachScenarioType() throws Exception {
        grant();
        // One device report for MGAME, two (device and register) for TPARTY, one each for H5 and
        // GLOBAL; finished reaches 4 because each start reports completion once.
        start(GID, TGKEY, AnalyAgent.E_7477_MGAME);
        assertEquals(sorted("/mtj/index.php/user/device"), acceptedPaths(1));
        start(GID, TGKEY, AnalyAgent.E_TPARTY);
        assertEquals(sorted("/mcv_third/index.php/server/device", "/mcv_third/index.php/server/register"), acceptedPaths(2));
        start(GID, TGKEY, AnalyAgent.E_7477_H5GAME);
        // H5 is checked by hand rather than through acceptedPaths because its channel parameter
        // must also be inspected.
        List<CollectionServer.Report> h5 = reports(1);
        assertEquals("/h5tj/index.php/device/report", h5.get(0).path);
        assertEquals(200, h5.get(0).code);
        assertEquals(CHANNEL, h5.get(0).params.get("channel"));
        start(GID, TGKEY, AnalyAgent.E_GLOBAL);
        assertEquals(sorted("/ocean/event/device"), acceptedPaths(1));
        assertEquals(4, finished);
    }

    @Test
    public void startStoresTheIdsItReports() throws Exception {
        grant();
        start(GID, TGKEY, AnalyAgent.E_7477_H5GAME);
        CollectionServer.Report device = reports(1).get(0);
        assertEquals(CHANNEL, AnalyAgent.getChannelID(activity));
        assertEquals(DeviceUtil.getUUID(activity), AnalyAgent.getUUID(activity));
        // The values the device report carried must be the same ones the agent's getters return
        // afterwards.
        assertEquals(device.params.get("device"), AnalyAgent.getUUID(activity));
        assertEquals(device.params.get("imei"), AnalyAgent.getIMEI(activity));
        assertEquals(device.params.get("mac"), AnalyAgent.getMac(activity));
        assertEquals(device.params.get("androidid"), AnalyAgent.getAndroidId(activity));
        assertEquals("ZHI_FU_BAO", PayChannels.getPayChannel(PayChannels.ZHI_FU_BAO));
    }

    /**
     * Thirteen calls. The counts they produce depend on the scenario type: 11 reports for MGAME, 5
     * for TPARTY, 11 for GLOBAL and none for H5, as the test below checks.
     */
    private void allUserEvents() {
        AnalyAgent.onRegister("13800000000", "pw");
        AnalyAgent.onRegisterWithEmail("a@b.example", "pw");
        AnalyAgent.onActive("acc", "pw");
        AnalyAgent.onLogin("acc", "pw");
        AnalyAgent.onLoginWithPhone("13800000000", "pw");
        AnalyAgent.onLoginWithGoogle("g1", "tok");
        AnalyAgent.onLoginByDevice("acc", "pw");
        AnalyAgent.onTourist("r1", "guest");
        AnalyAgent.onLogout("acc", "pw");
        AnalyAgent.onExitApp("acc", "pw");
        AnalyAgent.onPayment("o1", "acc", "6", "6.00");
        AnalyAgent.setGameRoleInfo("r1", "张三 & 李四", "10", "s1", "server 1", "extra");
        AnalyAgent.versionInfo(2, "1.1");
    }

    @Test
    public void userEventsSendTheReportsTheirTypeMapsThemTo() throws Exception {
        grant();
        String mtj = "/mtj/index.php/user/", mcv = "/mcv_third/index.php/server/", ocean = "/ocean/event/";
        start(GID, TGKEY, AnalyAgent.E_7477_MGAME);
        // Each reports(n) after a start drains that start's device reports (1, 2, 1 and 1), so the
        // event counts that follow start clean.
        reports(1);
        allUserEvents();
        assertEquals(sorted(mtj + "login", mtj + "login", mtj + "logout", mtj + "online", mtj + "switch", mtj + "guest",
                mtj + "exit", mtj + "exit", mtj + "pay", mtj + "role", mtj + "sdk"), acceptedPaths(11));
        start(GID, TGKEY, AnalyAgent.E_TPARTY);
        reports(2);
        allUserEvents();
        assertEquals(sorted(mcv + "register", mcv + "login", mcv + "login", mcv + "pay", mcv + "role"), acceptedPaths(5));
        start(GID, TGKEY, AnalyAgent.E_GLOBAL);
        reports(1);
        allUserEvents();
        List<CollectionServer.Report> global = reports(11);
        List<String> paths = new ArrayList<>();
        for (CollectionServer.Report r : global) {
            assertEquals(r.toString(), 200, r.code);
            paths.add(r.path);
            // For GLOBAL the role report's "role" parameter, URL-decoded as UTF-8, must be the
            // server name "server 1" passed as the fifth argument of setGameRoleInfo, not the role
            // name.
            if (r.path.endsWith("/role")) assertEquals("server 1", URLDecoder.decode(r.params.get("role"), "UTF-8"));
        }
        Collections.sort(paths);
        assertEquals(sorted(ocean + "register", ocean + "register", ocean + "active", ocean + "login_type",
                ocean + "login_type", ocean + "login", ocean + "logout", ocean + "logout", ocean + "pay",
                ocean + "role", ocean + "sdk"), paths);
        start(GID, TGKEY, AnalyAgent.E_7477_H5GAME);
        reports(1);
        allUserEvents();
        // A fixed 300 ms wait, after which the count must not have moved past mark; this shows
        // only that H5 sent nothing within that time.
        Thread.sleep(300);
        assertEquals(mark, CollectionServer.received().size());
    }

    @Test
    public void serverAcceptsOnlyTheGamesOwnSign() throws Exception {
        grant();
        start(GID, "not-the-tgkey", AnalyAgent.E_7477_H5GAME);
        // The codes are the results the server recorded for the device report: -101 for a wrong
        // key, -102 for an unknown game id, 200 once both match.
        assertEquals(-101, reports(1).get(0).code);
        start("9999", TGKEY, AnalyAgent.E_7477_H5GAME);
        assertEquals(-102, reports(1).get(0).code);
        start(GID, TGKEY, AnalyAgent.E_7477_H5GAME);
        assertEquals(200, reports(1).get(0).code);
    }

    @Test
    public void failedReportIsKeptAndResentOnceTheServerIsBack() throws Exception {
        grant();
        start(GID, TGKEY, AnalyAgent.E_7477_MGAME);
        reports(1);
        // Sends are expected to go through the HTTP proxy at this port. The ServerSocket binds a
        // free port and is closed at the end of its try block, so pointing the proxy there leaves
        // nothing listening and each send fails.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            AnalyAgent.onPayment("o7", "acc", "6", "6.00");
            AnalyAgent.onPayment("o8", "acc", "8", "8.00");
            // Failed pay reports are kept in prefs under PAY_URL, one per line. split on an empty
            // string yields one element, so a length of 2 means both payments were stored.
            waitFor(() -> PrefsUtil.getString(activity, UserEventTypes.PAY_URL, "").split("\n").length == 2);
        } finally {
            // Restored in finally so that a timeout here does not leave later tests with a dead
            // proxy.
            System.setProperty("http.proxyPort", port);
        }
        // Neither payment reached the server.
        assertEquals(mark, CollectionServer.received().size());

        AnalyAgent.onLogout("acc", "pw"); // exit report, then remedyEvents
        waitFor(() -> PrefsUtil.getString(activity, UserEventTypes.PAY_URL, "").isEmpty());
        List<String> resent = new ArrayList<>();
        // Three reports: the exit report plus the two resent payments. Each resent payment's uid
        // parameter carries its order id.
        for (CollectionServer.Report r : reports(3)) {
            assertEquals(200, r.code);
            if (r.path.equals("/mtj/index.php/user/pay")) resent.add(r.params.get("uid"));
        }
        Collections.sort(resent);
        assertEquals(Arrays.asList("o7", "o8"), resent);

        // The stored list is now empty, so this logout yields only the exit report.
        AnalyAgent.onLogout("acc", "pw"); // nothing left to resend
        assertEquals(sorted("/mtj/index.php/user/exit"), acceptedPaths(1));
    }

    @Test
    public void debugModeReportsToTheTestHosts() {
        // The debug flag is static state, so it is switched back off in finally to keep the test
        // hosts from leaking into other tests.
        AnalyAgent.setDeubg(true);
        try {
            assertEquals("http://test-api.tracking.example/h5tj/index.php/", CpsConfig.getH5tjBaseUrl());
            assertEquals("http://test-api.promo.example/", CpsConfig.getOceanBaseUrl());
        } finally {
            AnalyAgent.setDeubg(false);
        }
        assertEquals("http://tracking.example/mtj/index.php/", CpsConfig.getMtjBaseUrl());
    }

    @Test
    public void emptyConfigFinishesAtOnceAndSendsNothing() throws Exception {
        grant();
        // An empty game id or an empty key completes at once: finished is 2 without any waiting,
        // and nothing is sent, not even for the later login.
        start("", TGKEY, AnalyAgent.E_7477_H5GAME);
        start(GID, "", AnalyAgent.E_7477_MGAME);
        assertEquals(2, finished);
        AnalyAgent.onLogin("acc", "pw");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(mark, CollectionServer.received().size());
    }

    @Test
    public void missingPermissionsAreAskedForThenReportedEvenIfDenied() throws Exception {
        // No grant() here, so start must ask for PERMS first and hold back the completion
        // callback.
        start(GID, TGKEY, AnalyAgent.E_7477_H5GAME);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        assertEquals(0, finished);

        // -1 is PackageManager.PERMISSION_DENIED for all three; the agent still completes and
        // sends the H5 device report.
        AnalyAgent.onRequestPermissionsResult(5, PERMS, new int[]{-1, -1, -1});
        assertEquals(1, finished);
        assertEquals("/h5tj/index.php/device/report", reports(1).get(0).path);
    }
}
