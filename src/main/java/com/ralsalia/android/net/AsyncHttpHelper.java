package com.ralsalia.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步HTTP请求：后台线程执行GET，结果回到主线程。
 */
public class AsyncHttpHelper {

    private static final int TIMEOUT = 10 * 1000;

    /**
     * GET请求，params拼接为url的查询参数；callback在主线程回调，tag为传入的url。
     */
    public static void get(final String url, final Map<String, String> params, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean ok;
                try {
                    result = request(buildUrl(url, params));
                    ok = true;
                } catch (Throwable e) {
                    result = e;
                    ok = false;
                }
                post(url, ok, result, callback);
            }
        }, "AsyncHttpHelper").start();
    }

    static String buildUrl(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String request(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void post(final String tag, final boolean ok, final Object result, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onResponse(tag, result);
                } else {
                    callback.onFailure(tag, (Throwable) result);
                }
            }
        });
    }
}
