/*
 * Stand-in for the analytics collection server of the com.lanrenia.sdk SDK (the hosts in
 * com.lanrenia.sdk.cps.CpsConfig: the mtj, mcv_third and h5tj paths and the ocean host), which
 * can't be had. It answers each signed GET report with {"code":…,"msg":…} as EmptyInfo.parse
 * reads it: 200 when the sign matches the game's tgkey, another code with a message when not or
 * when the game is unknown. It keeps what it received (received()) and prints each report.
 * Reached through StandInServer (JVM http.proxyHost/http.proxyPort); CollectionServer.start() brings it up.
 */
package com.lanrenia.stub;

import com.ralsalia.android.security.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectionServer {

    /** The path prefixes of the report endpoints (mtj, mcv_third, h5tj on the main host; ocean on the ocean host). */
    private static final String[] PREFIXES = {"/mtj/", "/mcv_third/", "/h5tj/", "/ocean/"};

    /** The games this server knows: gid -> tgkey. */
    private static final Map<String, String> GAMES = new HashMap<>();

    static {
        GAMES.put("1001", "tg5Rm3sample");
    }

    private static final List<Report> RECEIVED = new ArrayList<>();

    /** One report as received: its path, its params (query decoded once) and the code answered. */
    public static class Report {
        public final String path;
        public final Map<String, String> params;
        public final int code;

        Report(String path, Map<String, String> params, int code) {
            this.path = path;
            this.params = params;
            this.code = code;
        }

        @Override
        public String toString() {
            return path + " " + params + " -> " + code;
        }
    }

    public static synchronized void start() {
        StandInServer server = StandInServer.start();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        for (String prefix : PREFIXES) {
            server.handle(prefix, handler);
        }
    }

    /** A copy of the reports received so far, oldest first. */
    public static List<Report> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String tgkey = GAMES.get(params.get("gid"));
        int code;
        String msg;
        if (tgkey == null) {
            code = -102;
            msg = "unknown game";
        } else if (!sign(params, tgkey).equalsIgnoreCase(String.valueOf(params.get("sign")))) {
            code = -101;
            msg = "sign error";
        } else {
            code = 200;
            msg = "success";
        }
        Report report = new Report(exchange.getRequestURI().getPath(), Collections.unmodifiableMap(params), code);
        synchronized (RECEIVED) {
            RECEIVED.add(report);
        }
        System.out.println("CollectionServer " + report);

        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The report's sign: values in key order (sign and the role added after signing left out), then the tgkey, MD5 hex. */
    private static String sign(Map<String, String> sorted, String tgkey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("role")) {
                sb.append(e.getValue());
            }
        }
        sb.append(tgkey);
        return Md5.encode(sb.toString());
    }
}
