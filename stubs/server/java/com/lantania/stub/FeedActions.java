package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home columns' lists: featured posts (focus), the newest posts (newposts, 20 to a page), the
 * week's top posts by views (weektop), posts of a category (category, and branch for the other
 * flavours), the wiki entries (baike) and the questions (ask_list, and ask on /api/branch/).
 * Category and question pages go by an stm_code cursor: "0" for the first page, else the id of the
 * last row sent, and the next page starts after it. The data maps no app_cate to its rows, so the
 * branch flavours' app_cate changes nothing.
 */
final class FeedActions {

    private FeedActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("focus", request -> {
            JsonArray thumbnails = new JsonArray();
            for (JsonObject post : newestPosts(store)) {
                if (post.has("focus") && post.get("focus").getAsBoolean()) {
                    JsonObject tile = new JsonObject();
                    tile.addProperty("object_id", Store.str(post, "ID"));
                    tile.addProperty("title", Store.str(post, "post_title"));
                    tile.addProperty("thumbnail", Store.str(post, "post_thumbnail"));
                    thumbnails.add(tile);
                }
            }
            JsonObject data = new JsonObject();
            data.add("thumbnails", thumbnails);
            return data;
        });
        server.on("newposts", request -> {
            JsonObject data = new JsonObject();
            data.add("post_list", rows(Store.page(newestPosts(store), request.page())));
            return data;
        });
        server.on("weektop", request -> {
            List<JsonObject> posts = newestPosts(store);
            posts.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "views")),
                    Long.parseLong(Store.str(a, "views"))));
            JsonObject data = new JsonObject();
            data.add("post_list", rows(Store.page(posts, 1)));
            return data;
        });
        StubServer.Action category = request -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : newestPosts(store)) {
                if (request.param("cate_id").isEmpty() || Store.str(post, "cate_id").equals(request.param("cate_id"))) {
                    posts.add(post);
                }
            }
            JsonArray page = after(posts, "ID", request.param("stm_code"));
            JsonObject data = new JsonObject();
            data.addProperty("stm_code", cursor(page, "ID", request.param("stm_code")));
            data.add("question_list", rows(page));
            return data;
        };
        server.on("category", category);
        server.on("branch", category);
        server.on("baike", request -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement element : store.table("words")) {
                JsonObject word = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "words_name", "summary", "smallthumbnail"}) {
                    row.addProperty(field, Store.str(word, field));
                }
                words.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("words_list", Store.page(words, request.page()));
            return data;
        });
        server.on("ask_list", request -> questions(store, request, "q_date"));
        server.on("ask", request -> questions(store, request, "answer_time"));
    }

    /** The posts, newest first. */
    private static List<JsonObject> newestPosts(Store store) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : store.table("posts")) {
            posts.add(element.getAsJsonObject());
        }
        posts.sort((a, b) -> Store.str(b, "post_date").compareTo(Store.str(a, "post_date")));
        return posts;
    }

    /** The list rows of posts (CommendNewPostsItem). */
    private static JsonArray rows(JsonArray posts) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String field : new String[]{"ID", "post_title", "post_date", "post_thumbnail", "tag_name"}) {
                row.addProperty(field, Store.str(post, field));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Up to a page of the rows that follow the one whose field is the cursor ("0": from the first). */
    private static JsonArray after(List<JsonObject> rows, String field, String cursor) {
        int start = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (Store.str(rows.get(i), field).equals(cursor)) {
                start = i + 1;
            }
        }
        return Store.page(rows.subList(start, rows.size()), 1);
    }

    /** The cursor for the next page: the last row's id, or the same cursor when the page is empty. */
    private static String cursor(JsonArray page, String field, String cursor) {
        if (page.size() == 0) {
            return cursor.isEmpty() ? "0" : cursor;
        }
        return Store.str(page.get(page.size() - 1).getAsJsonObject(), field);
    }

    /** A page of the questions, newest first, with their answer counts and pictures. */
    private static JsonObject questions(Store store, Request request, String timeField) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement element : store.table("questions")) {
            questions.add(element.getAsJsonObject());
        }
        questions.sort((a, b) -> Store.str(b, "create_time").compareTo(Store.str(a, "create_time")));
        JsonArray page = after(questions, "id", request.param("stm_code"));
        JsonArray list = new JsonArray();
        for (JsonElement element : page) {
            JsonObject question = element.getAsJsonObject();
            JsonObject row = store.withAuthor(question);
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(question, "id"));
            item.addProperty("q_title", Store.str(question, "q_title"));
            item.addProperty("display_name", Store.str(row, "display_name"));
            item.addProperty("user_avatar", Store.str(row, "user_avatar"));
            List<JsonObject> answers = store.where("answers", "qid", Store.str(question, "id"));
            String time = Store.str(question, "create_time");
            if (timeField.equals("answer_time")) {
                // 分站版显示最新回答的时间
                time = "";
                for (JsonObject answer : answers) {
                    if (Store.str(answer, "answer_time").compareTo(time) > 0) {
                        time = Store.str(answer, "answer_time");
                    }
                }
            }
            item.addProperty(timeField, time);
            item.addProperty("answer_count", String.valueOf(answers.size()));
            String thumbnail = "";
            int images = 0;
            for (JsonElement part : question.getAsJsonArray("q_content_array")) {
                if (Store.str(part.getAsJsonObject(), "type").equals("img")) {
                    if (images++ == 0) {
                        thumbnail = Store.str(part.getAsJsonObject(), "p_con");
                    }
                }
            }
            item.addProperty("thumbnail", thumbnail);
            item.addProperty("img_count", String.valueOf(images));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("stm_code", cursor(page, "id", request.param("stm_code")));
        data.add("question_list", list);
        return data;
    }
}
