package com.ralsalia.android.download;

import java.io.File;

/**
 * 下载回调（在下载线程中回调）。
 */
public interface DownloadCallback {

    void onConnecting();

    /**
     * @param finished 已下载字节数
     * @param total    总字节数，未知时为 -1
     */
    void onProgress(long finished, long total);

    void onCompleted(File file, long total);

    void onFailed(Exception e);
}
