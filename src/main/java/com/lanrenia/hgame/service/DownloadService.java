/*
 * Android service that runs package downloads. intentDownload packs a list position and an AppInfo
 * into a start intent, and onStartCommand hands it to the shared DownloadManager. The callback
 * turns each download event into a local broadcast carrying a fresh AppInfo snapshot. mRunning
 * counts active downloads, and the service stops itself when the last one completes or fails.
 */
package com.lanrenia.hgame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsalia.android.download.DownloadCallback;
import com.ralsalia.android.download.DownloadManager;
import com.ralsalia.android.util.Logger;
import com.ralsalia.android.util.StorageUtil;
import com.lanrenia.hgame.data.model.AppInfo;
import com.lanrenia.hgame.util.Util;

import java.io.File;

/**
 * 下载安装包到 StorageUtil.getDownload()，以本地广播发出状态与进度。
 */
public class DownloadService extends Service {

    /**
     * Receivers register for this action and read EXTRA_POSITION and EXTRA_APP_INFO from each
     * broadcast.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_APP_INFO = "extra_app_info";
    private static final String ACTION_DOWNLOAD = "com.lanrenia.hgame.service:action_download";

    /** 状态：连接中 */
    public static final int STATUS_CONNECTING = 1;
    /** 状态：下载中 */
    public static final int STATUS_DOWNLOADING = 3;
    /** 状态：下载失败 */
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    /** 状态：下载完成 */
    public static final int STATUS_COMPLETE = 6;

    /** 进度广播的最小间隔 */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Downloads started but not yet completed or failed; changed only under the service's monitor
     * because callbacks arrive on download threads.
     */
    private int mRunning;

    public static void intentDownload(Context context, int position, String tag, AppInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or another action is ignored, and START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        if (intent != null && ACTION_DOWNLOAD.equals(intent.getAction())) {
            AppInfo info = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            if (info != null) {
                download(intent.getIntExtra(EXTRA_POSITION, 0), info);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * The counter is raised before the download is queued, so an early failure's finish() cannot
     * drive it below zero or stop the service while another download is pending.
     */
    private void download(final int position, final AppInfo info) {
        synchronized (this) {
            mRunning++;
        }
        Logger.i("download " + info.getUrl() + " -> " + info.getName());
        DownloadManager.getInstance().download(info.getUrl(), StorageUtil.getDownload(), info.getName(), new DownloadCallback() {
            private int mLastProgress = -1;
            private long mLastTime;

            @Override
            public void onConnecting() {
                send(position, info, STATUS_CONNECTING, 0, "");
            }

            @Override
            public void onProgress(long finished, long total) {
                // Percent done, e.g. 1500 of 6000 bytes gives 25; an unknown total (-1) reports 0.
                int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                long now = System.currentTimeMillis();
                // An event is dropped only when the percentage is unchanged and the last broadcast
                // is under 500 ms old, so every percent change is sent and a stalled percent still
                // refreshes the size text at most every 500 ms.
                if (progress == mLastProgress && now - mLastTime < PROGRESS_INTERVAL) {
                    return;
                }
                mLastProgress = progress;
                mLastTime = now;
                send(position, info, STATUS_DOWNLOADING, progress, Util.getDownloadPerSize(finished, total));
            }

            @Override
            public void onCompleted(File file, long total) {
                send(position, info, STATUS_COMPLETE, 100, Util.getDownloadPerSize(total, total));
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                // The failure broadcast keeps the last reported percentage, or 0 when no progress
                // was seen.
                send(position, info, STATUS_DOWNLOAD_ERROR, mLastProgress < 0 ? 0 : mLastProgress, "");
                finish();
            }
        });
    }

    /** 每次广播一个新的 AppInfo，接收方读到的是当时的状态。 */
    private void send(int position, AppInfo info, int status, int progress, String perSize) {
        // Copying the four identity fields leaves the caller's AppInfo unchanged and gives each
        // broadcast its own status.
        AppInfo state = new AppInfo(info.getId(), info.getName(), info.getImage(), info.getUrl());
        state.setStatus(status);
        state.setProgress(progress);
        state.setDownloadPerSize(perSize);
        Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_APP_INFO, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Synchronized with the increment in download, so only the call that brings the count to zero
     * calls stopSelf.
     */
    private synchronized void finish() {
        if (--mRunning == 0) {
            stopSelf();
        }
    }
}
