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
            int comments = 0;
            for (JsonObject comment : store.where("comments", "object_id", Store.str(row, "ID"))) {
                if (Store.str(comment, "object_type").equals("post")) {
                    comments++;
                }
            }
            post.addProperty("comment_count", String.valueOf(comments));
            boolean fav = CommentActions.favorite(store, request.param("uid"), "post", Store.str(row, "ID")) != null;
            post.addProperty("has_fav", fav ? "1" : "0");
            data.add("thePost", post);
            JsonArray words = new JsonArray();
            for (JsonElement id : row.getAsJsonArray("words")) {
                JsonObject word = store.find("words", "id", id.getAsString());
                if (word != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.str(word, "id"));
                    item.addProperty("words_name", Store.str(word, "words_name"));
                    item.addProperty("summary", Store.str(word, "summary"));
                    words.add(item);
                }
            }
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
}
