/*
 * Runs the app under Robolectric and prints what it shows. main runs the nested JUnit class. Its
 * one test starts two local servers, builds the manifest's launcher activity from the package
 * launch intent, grants any permissions it asks for and advances time. It then builds and shows
 * the activity the splash started. Output lines carry an "[app] " prefix, and the exit code is 0
 * only when the test passed.
 */
package com.lanrenia.hgame.launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.stub.CollectionServer;
import com.lanrenia.stub.PortalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric (the Android host here) creates the manifest's
 * application and launcher activity as Android would; the stand-in servers answer the app's hosts.
 * Not a test: run it with `mvn -q test-compile exec:exec`.
 */
public final class AppLauncher {

    public static void main(String[] args) {
        // Failures are collected in the Result rather than thrown, so each trace is printed here
        // before the exit code is chosen.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            // Both servers are running before the splash activity is built and settled.
            CollectionServer.start();
            PortalServer.start();
            PortalServer.offer(5001, "5.0.1：修复已知问题", false);
            Application app = RuntimeEnvironment.getApplication();
            // The cast assumes the manifest's application class is GlobalApplication; any other
            // class throws ClassCastException and fails the run.
            say("application " + app.getClass().getName() + ", game " + ((GlobalApplication) app).mWebGame);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the manifest's launcher entry; setup() drives it through
            // create, start and resume so its views exist before show reads them.
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            show(splash);
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // A non-null request means the splash asked for runtime permissions. Nothing answers
            // that request here, so the permissions are granted on the shadow application and the
            // callback is delivered by hand with every entry PERMISSION_GRANTED.
            if (request != null) {
                say("permission asked: " + String.join(", ", request.requestedPermissions) + " -> granted");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            settle(2500);
            say("reports received by the collection server: " + CollectionServer.received());
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("splash finishing: " + splash.isFinishing() + ", next: " + (next == null ? null : next.getComponent().getClassName()));
            // A splash that started no activity fails the test, which makes main exit with 1.
            if (next == null) {
                throw new IllegalStateException("the splash did not open the next screen");
            }
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle(1500);
            show(main);
        }

        /**
         * Alternates a real 50 ms sleep with 50 ms of paused main-looper time, so background
         * threads progress in wall-clock time while main-thread posts and delays are replayed;
         * 2500 ms gives about 50 rounds.
         */
        private static void settle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * Toolbar and web details are printed only when the layout has fl_actionbar, and tv_title
         * must then exist too; the latest dialog is reported only while showing, by its message or
         * else its class name.
         */
        private static void show(Activity activity) {
            say("screen " + activity.getClass().getSimpleName());
            View bar = activity.findViewById(R.id.fl_actionbar);
            if (bar != null) {
                TextView title = activity.findViewById(R.id.tv_title);
                say("  toolbar shown: " + (bar.getVisibility() == View.VISIBLE) + ", title: " + title.getText());
                android.webkit.WebView web = findWebView(activity.findViewById(R.id.fl_container));
                say("  URL loaded: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                say("  dialog open: " + (message == null ? dialog.getClass().getSimpleName() : message.getText()));
            }
        }

        /**
         * Depth-first, returning the first WebView in child order, or null when the subtree has
         * none.
         */
        private static android.webkit.WebView findWebView(View view) {
            if (view instanceof android.webkit.WebView) {
                return (android.webkit.WebView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    android.webkit.WebView found = findWebView(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static void say(String line) {
            System.out.println("[app] " + line);
        }
    }
}
