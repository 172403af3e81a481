package com.lantania.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 * <p>
 * Values added with add() go in the query of a GET and in the form body of a POST. Values added
 * with addHeader() always travel in the request body: they are the large form fields of the image
 * posts (PHP-style names such as images[0][file], which could not be HTTP header names).
 */
public class HttpParameters {

    /**
     * Insertion order is the encoded order; adding an existing key replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void add(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addHeader(String key, int value) {
        headers.put(key, String.valueOf(value));
    }

    /**
     * A key is removed from both maps, whichever one it was added with.
     */
    public void remove(String key) {
        params.remove(key);
        headers.remove(key);
    }

    String encodeParams() {
        return encode(params);
    }

    String encodeHeaders() {
        return encode(headers);
    }

    /**
     * Example: action=baike, p=1 gives "action=baike&p=1"; an empty map gives "".
     */
    private static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder form-encodes, so a space becomes "+".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value is sent as an empty one.
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this path is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
