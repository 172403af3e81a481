package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: tables of JSON objects, each seeded from /stub/&lt;name&gt;.json on first
 * use (a table with no seed file starts empty), and the pictures it was sent.
 */
class Store {

    static final int PAGE_SIZE = 20;

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            InputStream in = Store.class.getResourceAsStream("/stub/" + name + ".json");
            table = in == null ? new JsonArray()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            tables.put(name, table);
        }
        return table;
    }

    /** The rows whose fields equal the values, given as field, value, field, value… */
    List<JsonObject> where(String table, String... fieldsAndValues) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                match &= fieldsAndValues[i + 1].equals(str(row, fieldsAndValues[i]));
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose fields equal the values (field, value, field, value…), or null. */
    JsonObject find(String table, String... fieldsAndValues) {
        List<JsonObject> rows = where(table, fieldsAndValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric id in the table's field. */
    String nextId(String table, String field) {
        long max = 0;
        for (JsonElement element : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(element.getAsJsonObject(), field)));
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    JsonObject user(String uid) {
        return find("users", "ID", uid);
    }

    byte[] image(String name) {
        byte[] image = images.get(name);
        if (image == null) {
            try (InputStream in = Store.class.getResourceAsStream("/stub/img/" + name)) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    image = out.toByteArray();
                }
            } catch (IOException e) {
                image = null;
            }
        }
        return image;
    }

    /** Keeps a picture sent to the server; it is served at {server}/img/&lt;name&gt;. */
    void putImage(String name, byte[] data) {
        images.put(name, data);
    }

    /**
     * The user who sent the request: the uid must name a user, else the answer is an error (the
     * app sends an empty or null uid when nobody is signed in).
     */
    JsonObject signedIn(Request request) throws StubServer.ApiException {
        JsonObject user = user(request.param("uid"));
        if (user == null) {
            throw new StubServer.ApiException("请先登录");
        }
        return user;
    }

    /** Adds the author's display_name and user_avatar (from the row's user_id) to a copy of the row. */
    JsonObject withAuthor(JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonObject author = user(str(row, "user_id"));
        copy.addProperty("display_name", author == null ? "" : str(author, "display_name"));
        copy.addProperty("user_avatar", author == null ? "" : str(author, "share_avatar"));
        return copy;
    }

    /**
     * A message to a user about what another user did (msg_type zan, reply, comment or follow),
     * read by user_msg and counted by new_msg while unread. Nobody is told of their own doings.
     */
    void addMessage(String toUid, String actionUid, String type, String title, String content,
                    String objectType, String objectId, String commentId) {
        if (toUid.equals(actionUid)) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId("messages", "id"));
        message.addProperty("to_uid", toUid);
        message.addProperty("action_uid", actionUid);
        message.addProperty("msg_type", type);
        message.addProperty("msg_title", title);
        message.addProperty("msg_content", content);
        message.addProperty("object_type", objectType);
        message.addProperty("object_id", objectId);
        message.addProperty("comment_id", commentId);
        message.addProperty("dateline", now());
        message.addProperty("is_read", "0");
        table("messages").add(message);
    }

    /** The p-th page (from 1) of the rows, PAGE_SIZE to a page. */
    static JsonArray page(List<JsonObject> rows, int p) {
        JsonArray page = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.size(), p * PAGE_SIZE); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The field as a string, "" when missing or null. */
    static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
