package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on posts (type post), wiki entries (baike) and answers (answer), replies to them, likes
 * and favourites. A comment row: comment_ID, object_type, object_id, user_id, comment_content,
 * comment_date, comment_parent ("0" for a comment, else the comment a reply is under) and, for a
 * reply to a reply, replyto (the reply it answers). Likes are rows {uid, type, object_id} in
 * "digs"; favourites rows {uid, type, object_id, fav_time} in "favorites".
 */
final class CommentActions {

    private CommentActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("comments", request -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject row : store.where("comments", "object_id", request.param("object_id"),
                    "object_type", request.param("type"), "comment_parent", "0")) {
                comments.add(item(store, row, request.param("uid")));
            }
            newestFirst(comments);
            JsonObject data = new JsonObject();
            data.add("new_comments", Store.page(comments, request.page()));
            return data;
        });
        server.on("comment_view", request -> {
            JsonObject row = store.find("comments", "comment_ID", request.param("comment_id"));
            if (row == null) {
                throw new StubServer.ApiException("评论不存在");
            }
            return item(store, row, request.param("uid"));
        });
        server.on("pub_comment", request -> {
            JsonObject user = store.signedIn(request);
            if (request.param("content").trim().isEmpty()) {
                throw new StubServer.ApiException("评论内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("comment_ID", store.nextId("comments", "comment_ID"));
            row.addProperty("object_type", request.param("type"));
            row.addProperty("object_id", request.param("object_id"));
            row.addProperty("user_id", Store.str(user, "ID"));
            row.addProperty("comment_content", request.param("content"));
            row.addProperty("comment_date", Store.now());
            row.addProperty("comment_parent", "0");
            store.table("comments").add(row);
            return item(store, row, Store.str(user, "ID"));
        });
        server.on("reply", request -> {
            JsonObject user = store.signedIn(request);
            JsonObject to = store.find("comments", "comment_ID", request.param("comment_id"));
            if (to == null) {
                throw new StubServer.ApiException("评论不存在");
            }
            if (request.param("content").trim().isEmpty()) {
                throw new StubServer.ApiException("回复内容不能为空");
            }
            boolean toReply = !Store.str(to, "comment_parent").equals("0");
            JsonObject row = new JsonObject();
            row.addProperty("comment_ID", store.nextId("comments", "comment_ID"));
            row.addProperty("object_type", Store.str(to, "object_type"));
            row.addProperty("object_id", Store.str(to, "object_id"));
            row.addProperty("user_id", Store.str(user, "ID"));
            row.addProperty("comment_content", request.param("content"));
            row.addProperty("comment_date", Store.now());
            row.addProperty("comment_parent", toReply ? Store.str(to, "comment_parent") : Store.str(to, "comment_ID"));
            if (toReply) {
                row.addProperty("replyto", Store.str(to, "comment_ID"));
            }
            store.table("comments").add(row);
            // the message opens the thread the reply is in
            store.addMessage(Store.str(to, "user_id"), Store.str(user, "ID"), "reply", "回复了你的评论",
                    request.param("content"), Store.str(to, "object_type"), Store.str(to, "object_id"),
                    Store.str(row, "comment_parent"));
            return store.withAuthor(row);
        });
        server.on("dig_comment", request -> {
            JsonObject user = store.signedIn(request);
            JsonObject comment = store.find("comments", "comment_ID", request.param("comment_id"));
            if (comment == null) {
                throw new StubServer.ApiException("评论不存在");
            }
            if (!dig(store, Store.str(user, "ID"), "comment", request.param("comment_id"))) {
                throw new StubServer.ApiException("已经赞过了");
            }
            store.addMessage(Store.str(comment, "user_id"), Store.str(user, "ID"), "zan", "赞了你的评论",
                    Store.str(comment, "comment_content"), Store.str(comment, "object_type"),
                    Store.str(comment, "object_id"), Store.str(comment, "comment_parent").equals("0")
                            ? Store.str(comment, "comment_ID") : Store.str(comment, "comment_parent"));
            return status();
        });
        server.on("fav", request -> {
            JsonObject user = store.signedIn(request);
            if (favorite(store, Store.str(user, "ID"), request.param("type"), request.param("object_id")) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", Store.str(user, "ID"));
                row.addProperty("type", request.param("type"));
                row.addProperty("object_id", request.param("object_id"));
                row.addProperty("fav_time", Store.now());
                store.table("favorites").add(row);
            }
            return status();
        });
        server.on("fav_cancel", request -> {
            JsonObject user = store.signedIn(request);
            store.table("favorites").remove(
                    favorite(store, Store.str(user, "ID"), request.param("type"), request.param("object_id")));
            return status();
        });
    }

    /** Records a like by the user; false when the user had liked it already. */
    static boolean dig(Store store, String uid, String type, String objectId) {
        if (hasDug(store, uid, type, objectId)) {
            return false;
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("type", type);
        row.addProperty("object_id", objectId);
        store.table("digs").add(row);
        return true;
    }

    static boolean hasDug(Store store, String uid, String type, String objectId) {
        return store.find("digs", "uid", uid, "type", type, "object_id", objectId) != null;
    }

    static int digCount(Store store, String type, String objectId) {
        return store.where("digs", "type", type, "object_id", objectId).size();
    }

    /** The user's favourite of that type and object, or null. */
    static JsonObject favorite(Store store, String uid, String type, String objectId) {
        return store.find("favorites", "uid", uid, "type", type, "object_id", objectId);
    }

    /**
     * A comment as the app reads it (PinglunItem): its author, like count and whether the asking
     * user liked it, its replies oldest first, and what it is about.
     */
    static JsonObject item(Store store, JsonObject row, String uid) {
        JsonObject item = reply(store, row, uid);
        JsonArray replys = new JsonArray();
        int count = 0;
        for (JsonObject child : store.where("comments", "comment_parent", Store.str(row, "comment_ID"))) {
            replys.add(reply(store, child, uid));
            count++;
        }
        item.add("replys", replys);
        item.addProperty("reply_count", String.valueOf(count));
        JsonObject object = subject(store, Store.str(row, "object_type"), Store.str(row, "object_id"));
        item.addProperty("comment_object_title", Store.str(object, "title"));
        item.addProperty("comment_object_thumbnail", Store.str(object, "thumbnail"));
        item.addProperty("comment_object_id", Store.str(object, "id"));
        item.addProperty("comment_object_type", Store.str(row, "object_type"));
        return item;
    }

    /** A reply as the app reads it (ReplysItem), also the fields a comment shares with it. */
    private static JsonObject reply(Store store, JsonObject row, String uid) {
        JsonObject item = store.withAuthor(row);
        item.addProperty("dig_count", String.valueOf(digCount(store, "comment", Store.str(row, "comment_ID"))));
        item.addProperty("isDig", hasDug(store, uid, "comment", Store.str(row, "comment_ID")) ? "1" : "0");
        JsonObject to = store.find("comments", "comment_ID", Store.str(row, "replyto"));
        if (to != null) {
            JsonObject toUser = store.user(Store.str(to, "user_id"));
            item.addProperty("replyto_display_name", toUser == null ? "" : Store.str(toUser, "display_name"));
            item.addProperty("replyto_comment_content", Store.str(to, "comment_content"));
        }
        return item;
    }

    /**
     * The title, picture and id of what a comment is about: a post, a wiki entry or an answer. An
     * answer is shown as its question (title and id), which the app opens for it.
     */
    static JsonObject subject(Store store, String type, String id) {
        JsonObject subject = new JsonObject();
        subject.addProperty("id", id);
        JsonObject row;
        if (type.equals("post")) {
            row = store.find("posts", "ID", id);
            if (row != null) {
                subject.addProperty("title", Store.str(row, "post_title"));
                subject.addProperty("thumbnail", Store.str(row, "post_thumbnail"));
            }
        } else if (type.equals("answer")) {
            row = store.find("answers", "id", id);
            JsonObject question = row == null ? null : store.find("questions", "id", Store.str(row, "qid"));
            if (question != null) {
                subject.addProperty("title", Store.str(question, "q_title"));
                subject.addProperty("id", Store.str(question, "id"));
            }
        } else {
            row = store.find("words", "id", id);
            if (row != null) {
                subject.addProperty("title", Store.str(row, "words_name"));
                subject.addProperty("thumbnail", Store.str(row, "smallthumbnail"));
            }
        }
        return subject;
    }

    /**
     * Newest first, by the date string (yyyy-MM-dd HH:mm:ss sorts as text), then by the id, which
     * grows: two comments can come within one second.
     */
    static void newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> {
            int byDate = Store.str(b, "comment_date").compareTo(Store.str(a, "comment_date"));
            return byDate != 0 ? byDate
                    : Long.compare(Long.parseLong(Store.str(b, "comment_ID")), Long.parseLong(Store.str(a, "comment_ID")));
        });
    }

    static JsonObject status() {
        JsonObject data = new JsonObject();
        data.addProperty("status", "success");
        return data;
    }
}
