package com.renvatra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the licence (login) server, which can't be had here. It refuses every login with
 * return code 1003 (card not activated), whatever it is sent; it never answers 0.
 */
public class LicenceServer implements HttpHandler {

    public static final String REFUSAL = "{\"returnCode\":1003,\"result\":null}";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
            // the request is read and ignored
        }
        byte[] body = REFUSAL.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
