package com.renvatra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers on this machine. Over http (on the JVM's http.proxyPort, where
 * http.proxyHost/http.proxyPort send the app's http://203.0.113.10:8081 requests) it serves the
 * licence login at /login (LicenceServer) and the files it is given at /download?name=NAME; over
 * https (port 443, where updates.example resolves through the JVM's hosts file, with the
 * certificate in the keystore named by the system property stub.keystore) it serves them at /NAME.
 * A name it was not given answers 404.
 */
public class UpdateServer implements HttpHandler {

    public static final int HTTPS_PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private HttpServer mHttp;
    private HttpsServer mHttps;

    public void put(String name, byte[] data) {
        mFiles.put(name, data);
    }

    public void start() throws Exception {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        mHttp.createContext("/login", new LicenceServer());
        mHttp.createContext("/", this);
        mHttp.start();
    }

    /**
     * The https side, for updates.example.
     */
    public void startHttps() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"));
        keyStore.load(in, PASSWORD);
        in.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mHttps.createContext("/", this);
        mHttps.start();
    }

    public void stop() {
        mHttp.stop(0);
        if (mHttps != null) {
            mHttps.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String name = path.substring(1);
        if ("/download".equals(path) && query != null && query.startsWith("name=")) {
            name = query.substring("name=".length());
        }
        byte[] body = mFiles.get(name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
