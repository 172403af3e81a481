package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The main screen's actions: its columns and the unread-message count. */
final class MainActions {

    private MainActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("navigation", request -> {
            JsonObject data = new JsonObject();
            JsonArray navigations = new JsonArray();
            for (JsonElement element : store.table("navigation")) {
                JsonObject column = element.getAsJsonObject().deepCopy();
                // A user's own choice of columns (nav_custom) overrides the default.
                JsonObject choice = store.find("nav_custom", "uid", request.param("uid"), "id", Store.str(column, "id"));
                if (choice != null) {
                    column.addProperty("has_custom", Store.str(choice, "has_custom"));
                }
                navigations.add(column);
            }
            data.add("navigations", navigations);
            return data;
        });
        server.on("new_msg", request -> {
            int num = store.where("messages", "to_uid", request.param("uid"), "is_read", "0").size();
            JsonObject data = new JsonObject();
            data.addProperty("num", String.valueOf(num));
            data.addProperty("tm", Store.now());
            return data;
        });
    }
}
