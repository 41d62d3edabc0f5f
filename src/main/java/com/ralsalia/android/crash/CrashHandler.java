/*
 * Singleton uncaught-exception handler. init installs it as the default handler. On a crash it
 * writes the thread name and stack trace to a timestamped file, logs the error in debug mode, then
 * passes the crash to the previously installed handler.
 */
package com.ralsalia.android.crash;

import com.ralsalia.android.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常堆栈写入崩溃目录，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mDebug;
    private String mCrashDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(boolean debug, String crashDir) {
        mDebug = debug;
        mCrashDir = crashDir;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A repeated init only updates the settings; skipping the swap keeps mDefaultHandler from
        // pointing at this instance, which would recurse forever.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Millisecond timestamps keep crashes in the same second apart; Locale.US keeps the digits
        // ASCII.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File file = new File(mCrashDir, "crash-" + time + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Logger.e(e);
        }
        if (mDebug) {
            Logger.e(ex);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
