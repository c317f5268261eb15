package com.cydavo.gamedata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game's id-check server, which is not here: plain Java on the JDK's HttpServer.
 * It answers GET /gamedata/cgi/adjust_id_check and /gamedata/cgi/af_id_check. It signs the query's
 * values as the callers do (keys in order, "&app_secret=" and its own secret appended, lowercased,
 * MD5 in hex); a sign that differs gets {"err_code":1}. A listed id is non-organic (status 1), any
 * other organic (status 0).
 * Run: java -cp target/classes com.cydavo.gamedata.IdCheckServer port app_secret [id ...]
 */
public class IdCheckServer
{
    public static HttpServer start(int port, String appSecret, Collection<String> nonOrganicIds) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gamedata/cgi/adjust_id_check", check(appSecret, nonOrganicIds, "adjust_id"));
        server.createContext("/gamedata/cgi/af_id_check", check(appSecret, nonOrganicIds, "appsflyer_id"));
        server.start();
        return server;
    }

    private static HttpHandler check(final String appSecret, final Collection<String> nonOrganicIds, final String idKey)
    {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new TreeMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                String sign = query.remove("sign");
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> e : query.entrySet()) {
                    signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                signed.append("app_secret=").append(appSecret);
                String body;
                if (!md5(signed.toString().toLowerCase()).equals(sign)) {
                    body = "{\"err_code\":1}";
                } else {
                    int status = nonOrganicIds.contains(query.get(idKey)) ? 1 : 0;
                    body = "{\"err_code\":0,\"result\":{\"status\":" + status + "}}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }

    private static String md5(String msg)
    {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(msg.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]), args[1], Arrays.asList(args).subList(2, args.length));
        System.out.println("id-check stand-in on http://127.0.0.1:" + args[0] + "/gamedata/cgi/");
    }
}
