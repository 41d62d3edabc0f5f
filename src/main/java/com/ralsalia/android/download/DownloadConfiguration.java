/*
 * Settings for DownloadManager: the shared pool size (default 10) and segments per file (default
 * 3), with no range checks on either setter.
 */
package com.ralsalia.android.download;

/**
 * 下载器配置。
 */
public class DownloadConfiguration {

    /** 所有下载共用的最大线程数 */
    private int maxThreadNum = 10;
    /** 每个文件分成的线程（分段）数 */
    private int threadNum = 3;

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
