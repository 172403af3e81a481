package com.lantania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Articles and wiki entries. */
final class ContentActions {

    private ContentActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;

        // wiki: one entry by its name (words), with its sections, their menu and its cards. An
        // entry that is missing or has no sections answers without wiki_atts, which the screen
        // shows as "no such entry".
        server.on("wiki", request -> {
            JsonObject data = new JsonObject();
            JsonObject row = store.find("words", "words_name", request.param("words"));
            if (row == null) {
                return data;
            }
            String id = Store.str(row, "id");
            JsonObject wiki = new JsonObject();
            wiki.addProperty("id", id);
            wiki.addProperty("words_name", Store.str(row, "words_name"));
            wiki.addProperty("summary", Store.str(row, "summary"));
            wiki.addProperty("smallthumbnail", Store.str(row, "smallthumbnail"));
            wiki.addProperty("wiki_permalink", "http://www.example.com/wiki/" + id);
            int comments = store.where("comments", "object_id", id, "object_type", "baike", "comment_parent", "0").size();
            wiki.addProperty("comment_count", String.valueOf(comments));
            wiki.addProperty("has_fav",
                    CommentActions.favorite(store, request.param("uid"), "words", id) == null ? "0" : "1");
            data.add("theWiki", wiki);
            JsonArray atts = new JsonArray();
            JsonArray menu = new JsonArray();
            for (JsonElement element : row.getAsJsonArray("atts")) {
                JsonObject att = element.getAsJsonObject().deepCopy();
                if (request.param("viewbigpic").equals("1")) {
                    // a tap on a picture opens the picture viewer (DetialWebView's pic: links)
                    att.addProperty("words_content", Store.str(att, "words_content")
                            .replaceAll("<img src=\"([^\"]*)\"[^>]*>", "<a href=\"pic:$1\">$0</a>"));
                }
                atts.add(att);
                JsonObject item = new JsonObject();
                item.addProperty("index", String.valueOf(atts.size()));
                item.addProperty("title", Store.str(att, "words_title"));
                menu.add(item);
            }
            if (atts.size() > 0) {
                data.add("wiki_atts", atts);
            }
            data.add("wiki_menu", menu);
            data.add("wiki_cards", words(store, row.getAsJsonArray("cards")));
            data.add("relate_questions", new JsonArray());
            return data;
        });

        // post: one article (DetailActivity) with its author, comment count (comments and replies),
        // whether the uid keeps it in favourites, its keywords (left out when it has none) and
        // related posts. An unknown post gives data without thePost: the screen's empty view.
        server.on("post", request -> {
            JsonObject data = new JsonObject();
            JsonObject row = store.find("posts", "ID", request.param("post_id"));
            if (row == null) {
                return data;
            }
            JsonObject post = new JsonObject();
            for (String field : new String[]{"ID", "post_title", "post_content", "post_thumbnail",
                    "post_smallthumbnail", "post_permalink", "post_author", "post_date"}) {
                post.addProperty(field, Store.str(row, field));
            }
            JsonObject author = store.user(Store.str(row, "post_author"));
            post.addProperty("author_name", author == null ? "" : Store.str(author, "display_name"));
            post.addProperty("user_avatar", author == null ? "" : Store.str(author, "share_avatar"));
            int comments = store.where("comments", "object_id", Store.str(row, "ID"), "object_type", "post").size();
            post.addProperty("comment_count", String.valueOf(comments));
            boolean fav = CommentActions.favorite(store, request.param("uid"), "post", Store.str(row, "ID")) != null;
            post.addProperty("has_fav", fav ? "1" : "0");
            data.add("thePost", post);
            JsonArray words = words(store, row.getAsJsonArray("words"));
            if (words.size() > 0) {
                data.add("post_words", words);
            }
            JsonArray relate = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("relate")) {
                JsonObject other = store.find("posts", "ID", id.getAsString());
                if (other != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ID", Store.str(other, "ID"));
                    item.addProperty("post_title", Store.str(other, "post_title"));
                    item.addProperty("post_thumbnail", Store.str(other, "post_thumbnail"));
                    relate.add(item);
                }
            }
            data.add("relate_posts", relate);
            return data;
        });
    }

    /** The wiki words of the ids, as keyword cards {id, words_name, summary}. */
    private static JsonArray words(Store store, JsonArray ids) {
        JsonArray words = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject word = store.find("words", "id", id.getAsString());
            if (word != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.str(word, "id"));
                item.addProperty("words_name", Store.str(word, "words_name"));
                item.addProperty("summary", Store.str(word, "summary"));
                words.add(item);
            }
        }
        return words;
    }
}
