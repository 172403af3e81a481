package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Questions and answers. A question row: id, q_title, user_id, create_time, q_content_array
 * [{type txt|img, p_con}], q_permalink and, when it was asked about a post or wiki entry,
 * object_type/object_id. An answer row: id, qid, user_id, answer_time, content_array. Comments on
 * an answer are rows of "comments" with object_type "answer"; follows of a question are rows
 * {uid, qid} in "question_follows"; likes of an answer rows {uid, type answer, object_id} in "digs".
 */
final class AskActions {

    private AskActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("question", request -> {
            JsonObject row = store.find("questions", "id", request.param("id"));
            if (row == null) {
                throw new StubServer.ApiException("问题不存在");
            }
            String uid = request.param("uid");
            JsonObject question = store.withAuthor(row);
            // 来源：文章或百科
            String type = Store.str(row, "object_type");
            JsonObject subject = CommentActions.subject(store, type, Store.str(row, "object_id"));
            question.addProperty("type", type);
            question.addProperty("object_name", Store.str(subject, "title"));
            question.addProperty("object_thumbnail", Store.str(subject, "thumbnail"));
            question.addProperty("has_follow", follow(store, uid, Store.str(row, "id")) == null ? "0" : "1");
            question.addProperty("q_smallthumbnail", firstImage(row.getAsJsonArray("q_content_array")));
            List<JsonObject> answers = store.where("answers", "qid", Store.str(row, "id"));
            answers.sort((a, b) -> Store.str(a, "answer_time").compareTo(Store.str(b, "answer_time")));
            JsonArray items = new JsonArray();
            for (JsonObject answer : answers) {
                JsonObject item = answer(store, answer, uid);
                item.add("comment_list", Store.page(answerComments(store, Store.str(answer, "id"), uid), 1));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("question", question);
            data.add("answers", items);
            return data;
        });
        server.on("answer_comment_list", request -> {
            JsonObject data = new JsonObject();
            data.add("comment_list", Store.page(answerComments(store, request.param("aid"), request.param("uid")),
                    request.page()));
            return data;
        });
        server.on("answer", request -> {
            JsonObject row = store.find("answers", "id", request.param("id"));
            if (row == null) {
                throw new StubServer.ApiException("回答不存在");
            }
            JsonObject item = answer(store, row, request.param("uid"));
            JsonObject question = store.find("questions", "id", Store.str(row, "qid"));
            item.addProperty("q_title", question == null ? "" : Store.str(question, "q_title"));
            item.addProperty("content", html(row.getAsJsonArray("content_array")));
            item.addProperty("reply_count", String.valueOf(answerComments(store, Store.str(row, "id"), "").size()));
            JsonObject data = new JsonObject();
            data.add("answer", item);
            return data;
        });
        server.on("follow_question", request -> {
            JsonObject user = store.signedIn(request);
            question(store, request.param("qid"));
            if (follow(store, Store.str(user, "ID"), request.param("qid")) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", Store.str(user, "ID"));
                row.addProperty("qid", request.param("qid"));
                store.table("question_follows").add(row);
            }
            return CommentActions.status();
        });
        server.on("unfollow_question", request -> {
            JsonObject user = store.signedIn(request);
            store.table("question_follows").remove(follow(store, Store.str(user, "ID"), request.param("qid")));
            return CommentActions.status();
        });
        server.on("pub_answer", request -> {
            JsonObject user = store.signedIn(request);
            question(store, request.param("qid"));
            String id = store.nextId("answers", "id");
            JsonArray content = content(store, request, request.param("content"), "answer" + id);
            if (content.size() == 0) {
                throw new StubServer.ApiException("回答内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("qid", request.param("qid"));
            row.addProperty("user_id", Store.str(user, "ID"));
            row.addProperty("answer_time", Store.now());
            row.add("content_array", content);
            store.table("answers").add(row);
            return CommentActions.status();
        });
        server.on("ask_create", request -> {
            JsonObject user = store.signedIn(request);
            if (request.param("q_title").trim().isEmpty()) {
                throw new StubServer.ApiException("请输入问题标题");
            }
            String id = store.nextId("questions", "id");
            JsonArray content = content(store, request, request.param("q_content"), "question" + id);
            if (content.size() == 0) {
                throw new StubServer.ApiException("请输入问题描述");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("q_title", request.param("q_title"));
            row.addProperty("user_id", Store.str(user, "ID"));
            row.addProperty("create_time", Store.now());
            row.add("q_content_array", content);
            row.addProperty("q_permalink", "http://www.example.com/q/" + id);
            store.table("questions").add(row);
            return CommentActions.status();
        });
        server.on("dig_answer", request -> {
            JsonObject user = store.signedIn(request);
            JsonObject answer = store.find("answers", "id", request.param("aid"));
            if (answer == null) {
                throw new StubServer.ApiException("回答不存在");
            }
            if (!CommentActions.dig(store, Store.str(user, "ID"), "answer", request.param("aid"))) {
                throw new StubServer.ApiException("已经赞过了");
            }
            store.addMessage(Store.str(answer, "user_id"), Store.str(user, "ID"), "zan", "赞了你的回答",
                    text(answer.getAsJsonArray("content_array")), "answer", Store.str(answer, "id"), "");
            return CommentActions.status();
        });
        server.on("reply_answer", request -> {
            JsonObject user = store.signedIn(request);
            if (store.find("answers", "id", request.param("aid")) == null) {
                throw new StubServer.ApiException("回答不存在");
            }
            if (request.param("content").trim().isEmpty()) {
                throw new StubServer.ApiException("回复内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("comment_ID", store.nextId("comments", "comment_ID"));
            row.addProperty("object_type", "answer");
            row.addProperty("object_id", request.param("aid"));
            row.addProperty("user_id", Store.str(user, "ID"));
            row.addProperty("comment_content", request.param("content"));
            row.addProperty("comment_date", Store.now());
            row.addProperty("comment_parent", "0");
            store.table("comments").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("id", Store.str(row, "comment_ID"));
            data.addProperty("content", Store.str(row, "comment_content"));
            data.addProperty("reply_time", Store.str(row, "comment_date"));
            data.addProperty("user_id", Store.str(user, "ID"));
            data.addProperty("display_name", Store.str(user, "display_name"));
            data.addProperty("user_avatar", Store.str(user, "share_avatar"));
            return data;
        });
    }

    private static JsonObject question(Store store, String qid) throws StubServer.ApiException {
        JsonObject row = store.find("questions", "id", qid);
        if (row == null) {
            throw new StubServer.ApiException("问题不存在");
        }
        return row;
    }

    /** The user's follow of the question, or null. */
    private static JsonObject follow(Store store, String uid, String qid) {
        return store.find("question_follows", "uid", uid, "qid", qid);
    }

    /** An answer as the app reads it (Ask_answers): its author and likes. */
    private static JsonObject answer(Store store, JsonObject row, String uid) {
        JsonObject item = store.withAuthor(row);
        item.addProperty("dig_count", String.valueOf(CommentActions.digCount(store, "answer", Store.str(row, "id"))));
        item.addProperty("isDig", CommentActions.hasDug(store, uid, "answer", Store.str(row, "id")) ? "1" : "0");
        return item;
    }

    /**
     * All comments on an answer, replies included, oldest first, as ReplysItem: a reply names
     * whom it answers (the reply it is to, else the comment it is under).
     */
    private static List<JsonObject> answerComments(Store store, String aid, String uid) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : store.where("comments", "object_id", aid)) {
            if (!Store.str(row, "object_type").equals("answer")) {
                continue;
            }
            JsonObject item = store.withAuthor(row);
            item.addProperty("dig_count", String.valueOf(CommentActions.digCount(store, "comment", Store.str(row, "comment_ID"))));
            item.addProperty("isDig", CommentActions.hasDug(store, uid, "comment", Store.str(row, "comment_ID")) ? "1" : "0");
            String to = Store.str(row, row.has("replyto") ? "replyto" : "comment_parent");
            JsonObject toRow = store.find("comments", "comment_ID", to);
            if (toRow != null) {
                item.addProperty("replyto_display_name", Store.str(store.withAuthor(toRow), "display_name"));
            }
            items.add(item);
        }
        items.sort((a, b) -> Store.str(a, "comment_date").compareTo(Store.str(b, "comment_date")));
        return items;
    }

    /**
     * The content of a new question or answer: its text, then the pictures sent as base64 in
     * images[i][file], each kept by the server and given by its address.
     */
    private static JsonArray content(Store store, Request request, String text, String prefix) {
        JsonArray content = new JsonArray();
        if (!text.trim().isEmpty()) {
            content.add(block("txt", text));
        }
        for (int i = 0; request.has("images[" + i + "][file]"); i++) {
            String name = prefix + "-" + i + ".jpg";
            store.putImage(name, Base64.getMimeDecoder().decode(request.param("images[" + i + "][file]")));
            content.add(block("img", "{server}/img/" + name));
        }
        return content;
    }

    private static JsonObject block(String type, String value) {
        JsonObject block = new JsonObject();
        block.addProperty("type", type);
        block.addProperty("p_con", value);
        return block;
    }

    private static String firstImage(JsonArray content) {
        for (JsonElement element : content) {
            if (Store.str(element.getAsJsonObject(), "type").equals("img")) {
                return Store.str(element.getAsJsonObject(), "p_con");
            }
        }
        return "";
    }

    private static String text(JsonArray content) {
        for (JsonElement element : content) {
            if (Store.str(element.getAsJsonObject(), "type").equals("txt")) {
                return Store.str(element.getAsJsonObject(), "p_con");
            }
        }
        return "";
    }

    /** The content as HTML for the answer page: paragraphs and pictures. */
    private static String html(JsonArray content) {
        StringBuilder html = new StringBuilder();
        for (JsonElement element : content) {
            String value = Store.str(element.getAsJsonObject(), "p_con");
            if (Store.str(element.getAsJsonObject(), "type").equals("img")) {
                html.append("<p><img src=\"").append(value).append("\"/></p>");
            } else {
                html.append("<p>").append(value.replace("&", "&amp;").replace("<", "&lt;")
                        .replace(">", "&gt;")).append("</p>");
            }
        }
        return html.toString();
    }
}
