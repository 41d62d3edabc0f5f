/*
 * Downloads files over HTTP on a shared thread pool. A Task first requests bytes=0-. If the server
 * answers 206 with a known total, the task splits the file into ranges: it reads the first range
 * through that connection and queues part() for the rest, all writing into one preallocated .tmp
 * file. The last range to finish renames the file; after the first failure every range stops and
 * only that failure is reported. Any other success streams the whole body.
 */
package com.ralsalia.android.download;

import android.content.Context;

import com.ralsalia.android.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载：支持断点范围（HTTP Range）的服务器上，文件分成 threadNum 段同时下载；
 * 所有下载共用一个最多 maxThreadNum 个线程的线程池。
 */
public class DownloadManager {

    private static final int TIMEOUT = 10 * 1000;
    private static DownloadManager sInstance;

    private DownloadConfiguration mConfig;
    private ThreadPoolExecutor mExecutor;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * shutdown lets work already queued on the old pool finish while new downloads use the new
     * one.
     */
    public synchronized void init(Context context, DownloadConfiguration config) {
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        mConfig = config;
        // Core equals max because the queue is unbounded: up to maxThreadNum threads start, later
        // work waits, and idle threads exit after 60 s.
        mExecutor = new ThreadPoolExecutor(config.getMaxThreadNum(), config.getMaxThreadNum(),
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * 下载 url 到 dir/name（先写入 name.tmp，完成后改名）。
     */
    public void download(String url, File dir, String name, DownloadCallback callback) {
        if (mExecutor == null) {
            throw new IllegalStateException("DownloadManager not init");
        }
        final Task task = new Task(url, new File(dir, name), callback);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.connect();
            }
        });
    }

    private static HttpURLConnection open(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Range", range);
        return conn;
    }

    /** Content-Range: bytes 0-99/1000 中的总长度，无则 -1。 */
    private static long parseTotal(String contentRange) {
        if (contentRange == null || !contentRange.contains("/")) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private class Task {
        final String url;
        final File file;
        final File tmp;
        final DownloadCallback callback;
        /**
         * Ranges not yet written; the one that brings it to 0 finishes the file.
         */
        final AtomicInteger remaining = new AtomicInteger();
        long total = -1;
        long finished;
        /**
         * Volatile so write loops on other pool threads see a failure and stop reading.
         */
        volatile boolean failed;

        Task(String url, File file, DownloadCallback callback) {
            this.url = url;
            this.file = file;
            this.tmp = new File(file.getPath() + ".tmp");
            this.callback = callback;
        }

        /** 首次连接（bytes=0-）：206 且有总长度时分段，这一连接读第一段；否则用它整体下载。 */
        void connect() {
            callback.onConnecting();
            HttpURLConnection conn = null;
            try {
                conn = open(url, "bytes=0-");
                int code = conn.getResponseCode();
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("can not create " + dir);
                }
                long length = code == HttpURLConnection.HTTP_PARTIAL ? parseTotal(conn.getHeaderField("Content-Range")) : -1;
                // At most threadNum parts and never more than the byte count; an unknown length
                // (-1) or a one-byte file is not split.
                int parts = (int) Math.min(mConfig.getThreadNum(), length);
                if (parts > 1) {
                    total = length;
                    RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
                    raf.setLength(total);
                    raf.close();
                    // Set before any range is queued, so a fast range cannot count down to zero
                    // while others are still being scheduled.
                    remaining.set(parts);
                    // E.g. total 1000 with 3 parts gives block 333. This connection writes 0-332,
                    // part 1 gets 333-665 and the last part takes the remainder, 666-999.
                    long block = total / parts;
                    for (int i = 1; i < parts; i++) {
                        final long start = i * block;
                        final long end = i == parts - 1 ? total - 1 : start + block - 1;
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                part(start, end);
                            }
                        });
                    }
                    // connect does not wait for the other ranges, so its pool thread is freed even
                    // while they are still queued.
                    write(conn, 0, block);
                    done();
                } else if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                    // A 200, or a 206 without a usable total, is streamed whole; an unknown length
                    // (-1) makes write read to end of stream, and progress then reports total -1.
                    total = conn.getContentLengthLong();
                    remaining.set(1);
                    write(conn, 0, total);
                    done();
                } else {
                    throw new IOException("HTTP " + code + " " + url);
                }
            } catch (Exception e) {
                fail(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        void part(long start, long end) {
            HttpURLConnection conn = null;
            try {
                conn = open(url, "bytes=" + start + "-" + end);
                int code = conn.getResponseCode();
                // A 200 would mean the range was ignored and the whole file sent, which cannot be
                // written at this offset.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for range " + start + "-" + end);
                }
                write(conn, start, end - start + 1);
                done();
            } catch (Exception e) {
                fail(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** 从 offset 起写入 expected 字节（-1 为读到结束）。 */
        void write(HttpURLConnection conn, long offset, long expected) throws IOException {
            InputStream in = conn.getInputStream();
            RandomAccessFile raf = new RandomAccessFile(tmp, "rw");
            long written = 0;
            try {
                raf.seek(offset);
                byte[] buf = new byte[8192];
                int n;
                // Reads are capped at the bytes still expected, so the first range stops at its
                // block edge on an open-ended response; the loop also ends once another range has
                // failed.
                while (!failed && (expected < 0 || written < expected) && (n = in.read(buf, 0,
                        expected < 0 ? buf.length : (int) Math.min(buf.length, expected - written))) != -1) {
                    raf.write(buf, 0, n);
                    written += n;
                    // Counting and reporting under the Task's monitor keeps one running total
                    // across ranges and stops progress callbacks from overlapping.
                    synchronized (this) {
                        finished += n;
                        callback.onProgress(finished, total);
                    }
                }
            } finally {
                raf.close();
                in.close();
            }
            // A stream that ended early is an error unless the length was unknown or the task
            // already failed.
            if (!failed && expected >= 0 && written != expected) {
                throw new IOException("incomplete: " + written + "/" + expected);
            }
        }

        void done() throws IOException {
            if (remaining.decrementAndGet() != 0 || failed) {
                return;
            }
            // Reads as (exists and not deleted) or rename failed; either case throws, so the
            // caller's catch reports failure instead of completion.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("can not rename " + tmp);
            }
            callback.onCompleted(file, file.length());
        }

        synchronized void fail(Exception e) {
            // The flag under the monitor makes onFailed fire once even when several ranges fail;
            // other ranges stop at their next read.
            if (failed) {
                return;
            }
            failed = true;
            Logger.e(e);
            tmp.delete();
            callback.onFailed(e);
        }
    }
}
