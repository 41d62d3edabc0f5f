/*
 * Exercises the upgrade flow against the local portal server. After launch, an offer from the
 * portal shows a dialog; OK asks for storage permission, starts DownloadService with the offered
 * AppInfo and ends by starting the package installer. The test follows the service through the
 * status broadcasts its receiver collects in statuses, in the order received, and checks the
 * downloaded bytes against the file the portal serves. Asynchronous work is waited for through
 * await, which keeps idling the main looper so posted work and broadcasts run. setUp resets the
 * broadcast singleton and the portal's range state, and tearDown restores the app key, so tests do
 * not leak into each other.
 */
package com.lanrenia.hgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.hgame.app.MainActivity;
import com.lanrenia.hgame.data.model.AppInfo;
import com.lanrenia.hgame.service.DownloadService;
import com.lanrenia.stub.PortalServer;
import com.ralsalia.android.download.DownloadCallback;
import com.ralsalia.android.download.DownloadManager;
import com.ralsalia.android.util.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The permission that OK requests when it is missing; also used to grant it and to answer the
     * request.
     */
    private static final String[] STORAGE = {permission.WRITE_EXTERNAL_STORAGE};
    /** The statuses DownloadService broadcast, in order. */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the support library's LocalBroadcastManager outlives each test's application: drop the
        // receivers of earlier tests' screens
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance builds a new manager.
        instance.set(null, null);
        PortalServer.start();
        // Each test starts with ranges honoured and no recorded Range headers; the split test
        // changes both.
        PortalServer.ignoreRanges(false);
        PortalServer.clearRanges();
    }

    @After
    public void tearDown() {
        // Puts back the app ID and key, which noUpgrade changes to provoke a sign error, so later
        // tests are signed correctly again.
        PortalServer.appKey("1001", "k7Ap9Xq2sample");
    }

    /** Job 1: optional upgrade, permission granted: the portal's text, a download in parts, the installer. */
    @Test
    public void offeredUpgrade_downloadsInPartsAndOpensInstaller() throws Exception {
        // Offers version 5001 with this text, not forced.
        PortalServer.offer(5001, "新版本：修复若干问题", false);
        MainActivity activity = launch();
        AlertDialog dialog = awaitDialog();
        assertEquals("新版本：修复若干问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An optional upgrade keeps the cancel button.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        shadowOf(activity).grantPermissions(STORAGE);
        clickOk(dialog);
        // Robolectric records started services without running them, so runService builds
        // DownloadService from the recorded intent.
        runService(activity);
        // Waits for 6 or 5, the statuses the tests treat as the end: this test expects 6, and
        // failedDownload ends in 5.
        await(() -> statuses.contains(6) || statuses.contains(5));

        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertTrue(statuses.contains(3));
        assertEquals(Integer.valueOf(6), statuses.get(statuses.size() - 1));
        // Three Range requests, one per part.
        assertEquals(3, PortalServer.ranges().size());
        // The file is named from the game's keywords and the offered version, giving
        // h5fjfx_5001.apk.
        File file = new File(StorageUtil.getDownload(), "h5fjfx_5001.apk");
        assertArrayEquals(PortalServer.file(), Files.readAllBytes(file.toPath()));

        ShadowActivity.IntentForResult started = installer(activity);
        // The installer is started for a result with request code 1, and the APK is given as a
        // content URI from the app's file provider.
        assertEquals(1, started.requestCode);
        assertEquals("application/vnd.android.package-archive", started.intent.getType());
        assertEquals("content", started.intent.getData().getScheme());
        assertEquals("com.lanrenia.hgame.djmx.fileprovider", started.intent.getData().getAuthority());
        assertTrue(started.intent.getData().getPath().endsWith("/h5fjfx_5001.apk"));
    }

    /** Job 1: a forced upgrade has no cancel button. */
    @Test
    public void forcedUpgrade_hasNoCancelButton() throws Exception {
        PortalServer.offer(5002, "必须升级", true);
        launch();
        AlertDialog dialog = awaitDialog();
        // A forced offer hides cancel and keeps OK.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    /** Job 1: without permission OK asks for it; refused nothing downloads, granted the download starts. */
    @Test
    public void permissionAsked_refusalDownloadsNothing_grantStartsDownload() throws Exception {
        PortalServer.offer(5001, "新版本", false);
        MainActivity activity = launch();
        clickOk(awaitDialog());

        // OK without the permission requests it under REQUESTCODE_CPS and starts no service yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUESTCODE_CPS, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // A denial starts nothing; the same request code with a grant starts DownloadService
        // carrying the offered AppInfo.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        AppInfo info = (AppInfo) service.getSerializableExtra("extra_app_info");
        assertEquals(PortalServer.downloadUrl(), info.getUrl());
    }

    /** Job 2: newest version, or a sign the portal refuses: no dialog, the reason logged. */
    @Test
    public void noUpgrade_noDialogAndReasonLogged() throws Exception {
        // Offering 5000 is not newer, so only the portal's reason is logged and no dialog appears.
        PortalServer.offer(5000, "同版本", false);
        launch();
        await(() -> logged("26 already the newest version"));
        assertNull(ShadowDialog.getLatestDialog());

        PortalServer.offer(5001, "新版本", false);
        // With a different key the request's sign no longer matches, and the portal refuses it.
        PortalServer.appKey("1001", "anotherKey");
        launch();
        await(() -> logged("27 sign error"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 3: the offered file is gone when OK is pressed: the download ends failed, no installer. */
    @Test
    public void failedDownload_endsInFailedStatus() throws Exception {
        PortalServer.offer(5001, "新版本", false);
        MainActivity activity = launch();
        AlertDialog dialog = awaitDialog();
        // Replacing the offer after the dialog shows leaves the dialog holding 5001's download,
        // which the portal no longer serves.
        PortalServer.offer(5002, "更新的版本", false); // the portal no longer serves 5001's file

        shadowOf(activity).grantPermissions(STORAGE);
        clickOk(dialog);
        runService(activity);
        await(() -> statuses.contains(5) || statuses.contains(6));

        // Only the first status and the failed status are broadcast, with no progress in between.
        assertEquals(Arrays.asList(1, 5), statuses);
        assertNull(installer(activity));
    }

    /** The rule: threadNum (3) ranged parts when the server honours Range, one part when it ignores it. */
    @Test
    public void download_splitsIntoRangesOrFallsBackToOnePart() throws Exception {
        // 100003 bytes over 3 threads gives 100003 / 3 = 33334 per part, so the parts start at 0,
        // 33334 and 66668, and the last ends at 100002, the final byte.
        PortalServer.offer(5003, "新版本", false); // 100003 bytes
        File dir = StorageUtil.getDownload();

        List<Long> progress = download(dir, "split.apk");
        // the first request (bytes=0-) reads the first part
        assertEquals(Arrays.asList("bytes=0-", "bytes=33334-66667", "bytes=66668-100002"),
                sorted(PortalServer.ranges()));
        // The last progress value equals the total length.
        assertEquals(Long.valueOf(100003), progress.get(progress.size() - 1));
        assertArrayEquals(PortalServer.file(), Files.readAllBytes(new File(dir, "split.apk").toPath()));

        // When the server ignores Range, the first request gets the whole file and no further
        // parts are asked for.
        PortalServer.ignoreRanges(true);
        PortalServer.clearRanges();
        progress = download(dir, "whole.apk");
        assertEquals(Arrays.asList("bytes=0-"), PortalServer.ranges());
        assertEquals(Long.valueOf(100003), progress.get(progress.size() - 1));
        assertArrayEquals(PortalServer.file(), Files.readAllBytes(new File(dir, "whole.apk").toPath()));
    }

    private List<Long> download(File dir, String name) throws Exception {
        final List<Long> progress = new CopyOnWriteArrayList<>();
        // Holds the File on success or the Exception on failure; await ends once either is set.
        final Object[] end = new Object[1];
        DownloadManager.getInstance().download(PortalServer.downloadUrl(), dir, name, new DownloadCallback() {
            public void onConnecting() {
            }

            public void onProgress(long finished, long total) {
                progress.add(finished);
            }

            public void onCompleted(File file, long total) {
                end[0] = file;
            }

            public void onFailed(Exception e) {
                end[0] = e;
            }
        });
        await(() -> end[0] != null);
        // On failure the assertion message shows the exception.
        assertTrue(String.valueOf(end[0]), end[0] instanceof File);
        return progress;
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Registered after setup, the receiver adds each broadcast AppInfo's status to statuses.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(((AppInfo) intent.getSerializableExtra("extra_app_info")).getStatus());
            }
        }, new IntentFilter("com.aspsine.multithreaddownload.demo:action_download_broad_cast"));
        return activity;
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // The dialog appears only after the portal answers, so it is awaited.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, such as the permission request or the service start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts DownloadService with the intent MainActivity sent, as the system would. */
    private static void runService(MainActivity activity) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(intent);
        // Flags 0 and start ID 1, as for a first start.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** The installer (ACTION_VIEW) among the activities started for a result, or null. */
    private static ShadowActivity.IntentForResult installer(MainActivity activity) {
        ShadowActivity.IntentForResult started;
        // Drains the started-for-result list and skips other requests, so a second call finds
        // nothing.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_VIEW.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // Natural string order puts "bytes=0-" before "bytes=33334-66667" and
        // "bytes=66668-100002".
        copy.sort(null);
        return copy;
    }

    /** Idles the main looper until done, failing after 15 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets posted callbacks and broadcasts run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met in the last round
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
