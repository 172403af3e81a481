package com.lantania.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's parameters, from its query and its form body. */
public class Request {

    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    private Request(String method) {
        this.method = method;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod());
        request.decode(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        request.decode(new String(body.toByteArray(), StandardCharsets.US_ASCII));
        return request;
    }

    private void decode(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    public String method() {
        return method;
    }

    /** The parameter, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The page "p", from 1. */
    public int page() {
        try {
            return Math.max(1, Integer.parseInt(param("p")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The parameters for the log, with long values (pictures) cut short. */
    String params() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            sb.append(sb.length() > 1 ? ", " : "").append(entry.getKey()).append('=')
                    .append(value.length() > 40 ? value.substring(0, 40) + "…" : value);
        }
        return sb.append('}').toString();
    }
}
