package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search and its hot keywords. search matches the keywords against post titles and bodies, wiki
 * entries (name, summary and sections) and questions (title and text), and answers 10 rows a page
 * of each: page 1 also carries the totals (post_num, words_num, question_num) and the hot rows
 * that the app shows when nothing matched (hot_posts by views, hot_words by the posts that name
 * them, flag_questions by answers). On page 1 a list with no rows is left out (the app hides that
 * section); later pages carry each list, empty past its end.
 */
final class SearchActions {

    /** The app keeps "more" for a section whose first page holds 10 or more rows. */
    private static final int PAGE_SIZE = 10;

    private SearchActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("hotkeys", request -> store.table("hotkeys").deepCopy());
        server.on("search", request -> {
            String key = request.param("keywords").trim().toLowerCase(Locale.ROOT);
            if (key.isEmpty()) {
                throw new StubServer.ApiException("请输入关键词");
            }
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement element : store.table("posts")) {
                JsonObject post = element.getAsJsonObject();
                if (matches(key, Store.str(post, "post_title"), Store.str(post, "post_content"))) {
                    posts.add(post(post));
                }
            }
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement element : store.table("words")) {
                JsonObject word = element.getAsJsonObject();
                StringBuilder atts = new StringBuilder();
                if (word.has("atts")) {
                    for (JsonElement att : word.getAsJsonArray("atts")) {
                        atts.append(Store.str(att.getAsJsonObject(), "words_content")).append('\n');
                    }
                }
                if (matches(key, Store.str(word, "words_name"), Store.str(word, "summary"), atts.toString())) {
                    words.add(word(word));
                }
            }
            List<JsonObject> questions = new ArrayList<>();
            for (JsonElement element : store.table("questions")) {
                JsonObject question = element.getAsJsonObject();
                if (matches(key, Store.str(question, "q_title"), text(question))) {
                    questions.add(question(question));
                }
            }
            int p = request.page();
            JsonObject data = new JsonObject();
            addPage(data, "posts", posts, p);
            addPage(data, "words", words, p);
            addPage(data, "questions", questions, p);
            if (p == 1) {
                data.addProperty("post_num", String.valueOf(posts.size()));
                data.addProperty("words_num", String.valueOf(words.size()));
                data.addProperty("question_num", String.valueOf(questions.size()));
                data.add("hot_posts", hotPosts(store));
                data.add("hot_words", hotWords(store));
                data.add("flag_questions", flagQuestions(store));
            }
            return data;
        });
    }

    /** Whether one of the texts (HTML tags left out) holds the lower-cased keyword. */
    private static boolean matches(String key, String... texts) {
        for (String text : texts) {
            if (text.replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A question's text parts. */
    private static String text(JsonObject question) {
        StringBuilder text = new StringBuilder();
        if (question.has("q_content_array")) {
            for (JsonElement part : question.getAsJsonArray("q_content_array")) {
                if ("txt".equals(Store.str(part.getAsJsonObject(), "type"))) {
                    text.append(Store.str(part.getAsJsonObject(), "p_con")).append('\n');
                }
            }
        }
        return text.toString();
    }

    private static void addPage(JsonObject data, String name, List<JsonObject> rows, int p) {
        JsonArray page = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.size(), p * PAGE_SIZE); i++) {
            page.add(rows.get(i));
        }
        if (page.size() > 0 || p > 1) {
            data.add(name, page);
        }
    }

    private static JsonObject post(JsonObject row) {
        JsonObject post = new JsonObject();
        post.addProperty("ID", Store.str(row, "ID"));
        post.addProperty("post_title", Store.str(row, "post_title"));
        post.addProperty("post_thumbnail", Store.str(row, "post_smallthumbnail"));
        return post;
    }

    private static JsonObject word(JsonObject row) {
        JsonObject word = new JsonObject();
        word.addProperty("words_name", Store.str(row, "words_name"));
        word.addProperty("thumbnail", Store.str(row, "smallthumbnail"));
        return word;
    }

    /** A question with its first picture, if it has one, as the thumbnail. */
    private static JsonObject question(JsonObject row) {
        JsonObject question = new JsonObject();
        question.addProperty("id", Store.str(row, "id"));
        question.addProperty("q_title", Store.str(row, "q_title"));
        String thumbnail = "";
        if (row.has("q_content_array")) {
            for (JsonElement part : row.getAsJsonArray("q_content_array")) {
                if (thumbnail.isEmpty() && "img".equals(Store.str(part.getAsJsonObject(), "type"))) {
                    thumbnail = Store.str(part.getAsJsonObject(), "p_con");
                }
            }
        }
        question.addProperty("thumbnail", thumbnail);
        return question;
    }

    /** The posts, most viewed first. */
    private static JsonArray hotPosts(Store store) {
        List<JsonObject> rows = rows(store.table("posts"));
        rows.sort((a, b) -> Long.compare(number(b, "views"), number(a, "views")));
        JsonArray hot = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), PAGE_SIZE))) {
            hot.add(post(row));
        }
        return hot;
    }

    /** The wiki entries, the one most posts name first. */
    private static JsonArray hotWords(Store store) {
        List<JsonObject> rows = rows(store.table("words"));
        rows.sort((a, b) -> Integer.compare(namedBy(store, b), namedBy(store, a)));
        JsonArray hot = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), PAGE_SIZE))) {
            hot.add(word(row));
        }
        return hot;
    }

    /** The questions, the most answered first. */
    private static JsonArray flagQuestions(Store store) {
        List<JsonObject> rows = rows(store.table("questions"));
        rows.sort((a, b) -> Integer.compare(store.where("answers", "qid", Store.str(b, "id")).size(),
                store.where("answers", "qid", Store.str(a, "id")).size()));
        JsonArray flagged = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), PAGE_SIZE))) {
            flagged.add(question(row));
        }
        return flagged;
    }

    private static List<JsonObject> rows(JsonArray table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    private static long number(JsonObject row, String field) {
        try {
            return Long.parseLong(Store.str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How many posts name the wiki entry in their words. */
    private static int namedBy(Store store, JsonObject word) {
        int count = 0;
        for (JsonElement element : store.table("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.has("words") && post.getAsJsonArray("words").toString()
                    .contains("\"" + Store.str(word, "id") + "\"")) {
                count++;
            }
        }
        return count;
    }
}
