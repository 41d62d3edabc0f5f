/*
 * Stand-in for the game portal (http://m.sample-games.example/h5/sdkaz/, RemoteAPI.UPGRADE_APP),
 * which can't be had. get_sdk_update checks the sign (MD5, upper-case hex, of appid + ts + the
 * game's app key, as Util.getSign makes it), compares versionCode with the newest version it
 * offers and answers {"ret":…,"msg":…,"data":{…}} as ObjectBean<UpgradeInfo> reads it: RemoteAPI.OK
 * with the upgrade when newer, NEWEST when not, ILLEGAL_VERSION for a bad sign or versionCode,
 * UPGRADE_DISABLE when it offers nothing. It serves the offered package (bytes it makes itself)
 * under /h5/sdkaz/download/<fileName>, honouring Range (206 + Content-Range) unless told to
 * ignore ranges. Its offer is set with offer(version, text, force), the key it holds with appKey().
 * Reached through StandInServer (JVM http.proxyHost/http.proxyPort); PortalServer.start() brings it up.
 */
package com.lanrenia.stub;

import com.google.gson.Gson;
import com.lanrenia.hgame.data.RemoteAPI;
import com.ralsalia.android.security.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    public static final String HOST = "m.sample-games.example";
    private static final String PREFIX = "/h5/sdkaz/";
    private static final String FILES = PREFIX + "download/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** The games this portal knows: appid -> app key. */
    private static final Map<String, String> APP_KEYS = Collections.synchronizedMap(new HashMap<String, String>());

    static {
        APP_KEYS.put("1001", "k7Ap9Xq2sample");
    }

    private static volatile Offer sOffer;
    private static volatile boolean sIgnoreRanges;
    private static final List<String> RANGES = Collections.synchronizedList(new ArrayList<String>());

    /** The package offered: its version, upgrade text, force flag and file. */
    private static class Offer {
        final int version;
        final String text;
        final boolean force;
        final String fileName;
        final byte[] bytes;

        Offer(int version, String text, boolean force) {
            this.version = version;
            this.text = text;
            this.force = force;
            this.fileName = "h5fjfx_" + version + ".apk";
            this.bytes = new byte[100000 + version % 1000];
            new Random(version).nextBytes(bytes);
        }
    }

    public static synchronized void start() {
        StandInServer.start().handle(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Offers version (with its text and force flag) as the newest; version <= 0 offers nothing. */
    public static void offer(int version, String text, boolean force) {
        sOffer = version > 0 ? new Offer(version, text, force) : null;
    }

    /** Sets the app key this portal holds for appid (a game whose key changed). */
    public static void appKey(String appid, String key) {
        APP_KEYS.put(appid, key);
    }

    /** The offered package's download URL. */
    public static String downloadUrl() {
        return "http://" + HOST + FILES + sOffer.fileName;
    }

    /** The offered package's bytes. */
    public static byte[] file() {
        return sOffer.bytes.clone();
    }

    /** When true the download answers 200 with the whole file whatever Range asks. */
    public static void ignoreRanges(boolean ignore) {
        sIgnoreRanges = ignore;
    }

    /** The Range headers of the download requests so far (cleared by clearRanges()). */
    public static List<String> ranges() {
        synchronized (RANGES) {
            return new ArrayList<>(RANGES);
        }
    }

    public static void clearRanges() {
        RANGES.clear();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(PREFIX + "get_sdk_update")) {
                byte[] body = new Gson().toJson(upgrade(params(exchange))).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, body, 0, body.length);
            } else if (path.startsWith(FILES)) {
                download(exchange, path.substring(FILES.length()));
            } else {
                send(exchange, 404, new byte[0], 0, 0);
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> upgrade(Map<String, String> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        String appid = params.get("appid");
        String key = APP_KEYS.get(appid);
        int version;
        try {
            version = Integer.parseInt(params.get("versionCode"));
        } catch (NumberFormatException e) {
            version = -1;
        }
        Offer offer = sOffer;
        if (key == null || !Md5.encode(appid + params.get("ts") + key).equals(params.get("sign"))) {
            result.put("ret", RemoteAPI.ILLEGAL_VERSION);
            result.put("msg", "sign error");
        } else if (version < 0) {
            result.put("ret", RemoteAPI.ILLEGAL_VERSION);
            result.put("msg", "illegal versionCode");
        } else if (offer == null) {
            result.put("ret", RemoteAPI.UPGRADE_DISABLE);
            result.put("msg", "upgrade disabled");
        } else if (version >= offer.version) {
            result.put("ret", RemoteAPI.NEWEST);
            result.put("msg", "already the newest version");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("versionCode", offer.version);
            data.put("upgradeContent", offer.text);
            data.put("forceUpdate", offer.force);
            data.put("fileName", offer.fileName);
            data.put("downloadUrl", "http://" + HOST + FILES + offer.fileName);
            result.put("ret", RemoteAPI.OK);
            result.put("msg", "ok");
            result.put("data", data);
        }
        return result;
    }

    private static void download(HttpExchange exchange, String name) throws IOException {
        Offer offer = sOffer;
        if (offer == null || !offer.fileName.equals(name)) {
            send(exchange, 404, new byte[0], 0, 0);
            return;
        }
        byte[] bytes = offer.bytes;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            RANGES.add(range);
        }
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (sIgnoreRanges || m == null || !m.matches()) {
            send(exchange, 200, bytes, 0, bytes.length);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, new byte[0], 0, 0);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(exchange, 206, bytes, (int) start, (int) (end - start + 1));
    }

    private static void send(HttpExchange exchange, int code, byte[] body, int offset, int length) throws IOException {
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        if (length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body, offset, length);
            out.close();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
