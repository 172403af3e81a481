package com.lantania.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The side menu's column choices and the feedback. */
final class SettingsActions {

    private SettingsActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        // A signed-in user's column put in use (add) or out of use (del); navigation reads it.
        server.on("nav_custom", request -> {
            String uid = Store.str(store.signedIn(request), "ID");
            String id = request.param("id");
            String type = request.param("type");
            if (store.find("navigation", "id", id) == null) {
                throw new StubServer.ApiException("栏目不存在");
            }
            if (!type.equals("add") && !type.equals("del")) {
                throw new StubServer.ApiException("参数错误");
            }
            JsonObject choice = store.find("nav_custom", "uid", uid, "id", id);
            if (choice == null) {
                choice = new JsonObject();
                choice.addProperty("uid", uid);
                choice.addProperty("id", id);
                store.table("nav_custom").add(choice);
            }
            choice.addProperty("has_custom", type.equals("add") ? "1" : "0");
            return new JsonPrimitive("success");
        });
        // Feedback from anybody (uid "" when signed out); the contact may be empty.
        server.on("feedback", request -> {
            if (request.param("feedback").trim().isEmpty()) {
                throw new StubServer.ApiException("请输入内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("feedback", "id"));
            row.addProperty("uid", request.param("uid"));
            row.addProperty("telOrEmail", request.param("telOrEmail"));
            row.addProperty("feedback", request.param("feedback"));
            row.addProperty("time", Store.now());
            store.table("feedback").add(row);
            return new JsonPrimitive("success");
        });
    }
}
