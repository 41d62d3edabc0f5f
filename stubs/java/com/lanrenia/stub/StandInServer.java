/*
 * Stand-in: the one local HTTP server behind every stand-in of this project's outside servers
 * (the analytics collection server and the game portal). It listens on 127.0.0.1 and becomes the
 * JVM's HTTP proxy (http.proxyHost / http.proxyPort), so the app's own host names reach it unchanged.
 */
package com.lanrenia.stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static StandInServer instance;

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                instance = new StandInServer(server);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.clearProperty("http.nonProxyHosts");
        return instance;
    }

    /** Serves every request whose path starts with the prefix; a second call replaces the handler. */
    public synchronized void handle(String pathPrefix, HttpHandler handler) {
        try {
            server.removeContext(pathPrefix);
        } catch (IllegalArgumentException notThere) {
            // first registration
        }
        server.createContext(pathPrefix, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }
}
