/*
 * Performs one blocking HTTP request and returns the response body decoded as UTF-8. The
 * parameters object supplies two encoded strings: on GET the first goes into the URL query and the
 * second into the body, and on POST both are joined into one form body. Any status other than 200
 * is thrown as an exception, and the connection is closed on every path.
 */
package com.lantania.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 * <p>
 * When the system property lantania.server is set (for example http://127.0.0.1:8090), every
 * request goes to that scheme, host and port, keeping the URL's own path and query.
 */
public class HttpManager {

    public enum HttpType {
        GET, POST
    }

    /**
     * Used for both connecting and reading, in milliseconds, so each phase can block for up to 15
     * seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * @return the response body
     */
    public static String openUrl(HttpType type, String url, HttpParameters params) throws Exception {
        URL target = new URL(url);
        String server = System.getProperty("lantania.server");
        if (server != null && server.length() > 0) {
            target = new URL(new URL(server), target.getFile());
        }
        String query = params == null ? "" : params.encodeParams();
        String body = params == null ? "" : params.encodeHeaders();
        if (type == HttpType.POST) {
            // Query fields come first, then the extra fields, joined by & only when both are
            // non-empty.
            body = query.length() == 0 ? body : body.length() == 0 ? query : query + "&" + body;
        } else if (query.length() > 0) {
            // Picks the separator: nothing after a trailing ?, & when a query is already present,
            // and ? otherwise; e.g. a=1 added to /api/?x=1 gives /api/?x=1&a=1.
            String address = target.toString();
            // The URLs in the code end in "?" already.
            target = new URL(address + (address.endsWith("?") ? "" : address.contains("?") ? "&" : "?") + query);
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(type.name());
            // A body is written for either method whenever the combined body text is non-empty.
            if (body.length() > 0) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Other 2xx codes also fail the call; the message holds the code and the final URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code + " " + target);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs both after a successful read and when the status check throws.
            conn.disconnect();
        }
    }
}
