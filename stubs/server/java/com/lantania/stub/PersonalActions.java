package com.lantania.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Users' home pages, follows, posts, favourites and messages. A follow is a row {uid, follow_uid}
 * in "follows"; a followed question a row {uid, qid} in "question_follows".
 */
final class PersonalActions {

    private PersonalActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("user_info", request -> {
            JsonObject user = store.user(request.param("uid"));
            if (user == null) {
                throw new StubServer.ApiException("用户不存在");
            }
            String uid = Store.str(user, "ID");
            JsonObject info = new JsonObject();
            for (String field : new String[]{"ID", "display_name", "share_avatar", "description", "user_email",
                    "user_mobile", "money"}) {
                info.addProperty(field, Store.str(user, field));
            }
            info.addProperty("user_pass", Store.str(user, "password").isEmpty() ? "0" : "1");
            for (String platform : new String[]{"qq", "weixin", "weibo", "douban"}) {
                info.addProperty(platform + "_uid", Store.str(user, platform + "_openid").isEmpty() ? "0" : "1");
            }
            info.addProperty("follow_num", String.valueOf(store.where("follows", "uid", uid).size()));
            info.addProperty("fans_num", String.valueOf(store.where("follows", "follow_uid", uid).size()));
            info.addProperty("is_follow", follow(store, request.param("login_uid"), uid) == null ? "0" : "1");
            return info;
        });
        server.on("my_comments", request -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject row : store.where("comments", "user_id", request.param("uid"))) {
                comments.add(CommentActions.item(store, row, request.param("uid")));
            }
            CommentActions.newestFirst(comments);
            return list("comment_list", comments, request);
        });
        server.on("follow_user", request -> {
            JsonObject user = store.signedIn(request);
            String uid = Store.str(user, "ID");
            String followUid = request.param("follow_uid");
            if (store.user(followUid) == null) {
                throw new StubServer.ApiException("用户不存在");
            }
            if (followUid.equals(uid)) {
                throw new StubServer.ApiException("不能关注自己");
            }
            if (follow(store, uid, followUid) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("follow_uid", followUid);
                store.table("follows").add(row);
                store.addMessage(followUid, uid, "follow", "关注了你", "", "", "", "");
            }
            return CommentActions.status();
        });
        server.on("unfollow_user", request -> {
            JsonObject user = store.signedIn(request);
            store.table("follows").remove(follow(store, Store.str(user, "ID"), request.param("follow_uid")));
            return CommentActions.status();
        });
        server.on("edit_userinfo", request -> {
            JsonObject user = store.signedIn(request);
            if (request.param("display_name").trim().isEmpty()) {
                throw new StubServer.ApiException("昵称不能为空");
            }
            user.addProperty("display_name", request.param("display_name").trim());
            user.addProperty("description", request.param("description"));
            return CommentActions.status();
        });
        server.on("my_fans", request -> {
            List<JsonObject> fans = new ArrayList<>();
            for (JsonObject row : newestFirst(store.where("follows", "follow_uid", request.param("uid")))) {
                fans.add(fan(store, row, Store.str(row, "uid")));
            }
            return list("my_fans", fans, request);
        });
        server.on("my_follow", request -> {
            List<JsonObject> follows = new ArrayList<>();
            for (JsonObject row : newestFirst(store.where("follows", "uid", request.param("uid")))) {
                follows.add(fan(store, row, Store.str(row, "follow_uid")));
            }
            return list("my_follows", follows, request);
        });
        server.on("my_question", request -> {
            List<JsonObject> questions = new ArrayList<>();
            for (JsonObject row : store.where("questions", "user_id", request.param("uid"))) {
                questions.add(question(store, row));
            }
            questions.sort((a, b) -> Store.str(b, "create_time").compareTo(Store.str(a, "create_time")));
            return list("my_questions", questions, request);
        });
        server.on("my_answer", request -> {
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject row : store.where("answers", "user_id", request.param("uid"))) {
                JsonObject question = store.find("questions", "id", Store.str(row, "qid"));
                StringBuilder content = new StringBuilder();
                for (JsonElement part : row.getAsJsonArray("content_array")) {
                    if (Store.str(part.getAsJsonObject(), "type").equals("txt")) {
                        content.append(Store.str(part.getAsJsonObject(), "p_con"));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", Store.str(row, "id"));
                answer.addProperty("qid", Store.str(row, "qid"));
                answer.addProperty("q_title", question == null ? "" : Store.str(question, "q_title"));
                answer.addProperty("content", content.toString());
                answer.addProperty("answer_time", Store.str(row, "answer_time"));
                answers.add(answer);
            }
            answers.sort((a, b) -> Store.str(b, "answer_time").compareTo(Store.str(a, "answer_time")));
            return list("my_answers", answers, request);
        });
        server.on("my_posts", request -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject row : store.where("posts", "post_author", request.param("uid"))) {
                JsonObject post = new JsonObject();
                for (String field : new String[]{"ID", "post_title", "post_date", "post_thumbnail"}) {
                    post.addProperty(field, Store.str(row, field));
                }
                posts.add(post);
            }
            posts.sort((a, b) -> Store.str(b, "post_date").compareTo(Store.str(a, "post_date")));
            return list("my_posts", posts, request);
        });
        server.on("my_baikes", request -> {
            List<JsonObject> baikes = new ArrayList<>();
            for (JsonObject row : store.where("words", "author", request.param("uid"))) {
                JsonObject baike = new JsonObject();
                baike.addProperty("id", Store.str(row, "id"));
                baike.addProperty("words_name", Store.str(row, "words_name"));
                baike.addProperty("post_thumbnail", Store.str(row, "smallthumbnail"));
                baikes.add(baike);
            }
            return list("my_baikes", baikes, request);
        });
        server.on("my_favorites_num", request -> {
            int post = 0;
            int words = 0;
            for (JsonObject row : store.where("favorites", "uid", request.param("uid"))) {
                if (Store.str(row, "type").equals("post")) {
                    post++;
                } else if (Store.str(row, "type").equals("words")) {
                    words++;
                }
            }
            JsonObject num = new JsonObject();
            num.addProperty("post", String.valueOf(post));
            num.addProperty("words", String.valueOf(words));
            num.addProperty("question", String.valueOf(store.where("question_follows", "uid", request.param("uid")).size()));
            JsonObject data = new JsonObject();
            data.add("favorites_num", num);
            return data;
        });
        server.on("my_favorites", request -> {
            List<JsonObject> favorites = new ArrayList<>();
            for (JsonObject row : store.where("favorites", "uid", request.param("uid"))) {
                String type = Store.str(row, "type");
                if (!request.has("type") || type.equals(request.param("type"))) {
                    JsonObject subject = CommentActions.subject(store, type, Store.str(row, "object_id"));
                    JsonObject favorite = row.deepCopy();
                    favorite.remove("uid");
                    favorite.addProperty("title", Store.str(subject, "title"));
                    favorite.addProperty("thumbnail", Store.str(subject, "thumbnail"));
                    favorites.add(favorite);
                }
            }
            favorites.sort((a, b) -> Store.str(b, "fav_time").compareTo(Store.str(a, "fav_time")));
            return list("favorite_list", favorites, request);
        });
        server.on("my_follow_question", request -> {
            List<JsonObject> questions = new ArrayList<>();
            for (JsonObject row : newestFirst(store.where("question_follows", "uid", request.param("uid")))) {
                JsonObject question = store.find("questions", "id", Store.str(row, "qid"));
                if (question != null) {
                    questions.add(question(store, question));
                }
            }
            return list("follow_questions", questions, request);
        });
        server.on("user_msg", request -> {
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject row : messages(store, request)) {
                JsonObject message = row.deepCopy();
                JsonObject actor = store.user(Store.str(row, "action_uid"));
                message.addProperty("display_name", actor == null ? "" : Store.str(actor, "display_name"));
                message.addProperty("share_avatar", actor == null ? "" : Store.str(actor, "share_avatar"));
                // The app names a wiki entry "wiki" and opens any other object but a post as a
                // question: an answer's message points at its question.
                String type = Store.str(row, "object_type");
                String id = Store.str(row, "object_id");
                JsonObject answer = type.equals("answer") ? store.find("answers", "id", id) : null;
                if (answer != null) {
                    type = "question";
                    id = Store.str(answer, "qid");
                } else if (type.equals("baike")) {
                    type = "wiki";
                }
                JsonObject subject = new JsonObject();
                if (type.equals("question")) {
                    JsonObject question = store.find("questions", "id", id);
                    subject.addProperty("title", question == null ? "" : Store.str(question, "q_title"));
                } else {
                    subject = CommentActions.subject(store, type, id);
                }
                message.addProperty("object_type", type);
                message.addProperty("object_id", id);
                message.addProperty("object_title", Store.str(subject, "title"));
                message.addProperty("object_thumbnail", Store.str(subject, "thumbnail"));
                messages.add(message);
            }
            messages.sort((a, b) -> {
                int byDate = Store.str(b, "dateline").compareTo(Store.str(a, "dateline"));
                return byDate != 0 ? byDate
                        : Long.compare(Long.parseLong(Store.str(b, "id")), Long.parseLong(Store.str(a, "id")));
            });
            return list("msg_list", messages, request);
        });
        server.on("usermsg_set_isread", request -> {
            store.signedIn(request);
            for (JsonObject row : messages(store, request)) {
                row.addProperty("is_read", "1");
            }
            return CommentActions.status();
        });
    }

    /** The user's follow of another user, or null. */
    private static JsonObject follow(Store store, String uid, String followUid) {
        return store.find("follows", "uid", uid, "follow_uid", followUid);
    }

    /** A row of a fans or follows grid (FansItem): the follow and the user it shows. */
    private static JsonObject fan(Store store, JsonObject follow, String shownUid) {
        JsonObject item = follow.deepCopy();
        JsonObject user = store.user(shownUid);
        item.addProperty("display_name", user == null ? "" : Store.str(user, "display_name"));
        item.addProperty("description", user == null ? "" : Store.str(user, "description"));
        item.addProperty("avatar_url", user == null ? "" : Store.str(user, "share_avatar"));
        return item;
    }

    /** A question as the lists read it (My_questions). */
    private static JsonObject question(Store store, JsonObject row) {
        JsonObject question = new JsonObject();
        question.addProperty("id", Store.str(row, "id"));
        question.addProperty("q_title", Store.str(row, "q_title"));
        question.addProperty("answer_count", String.valueOf(store.where("answers", "qid", Store.str(row, "id")).size()));
        question.addProperty("create_time", Store.str(row, "create_time"));
        return question;
    }

    /** The user's messages of the requested msg_type ("all" for every type). */
    private static List<JsonObject> messages(Store store, Request request) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject row : store.where("messages", "to_uid", request.param("uid"))) {
            if (request.param("msg_type").equals("all") || Store.str(row, "msg_type").equals(request.param("msg_type"))) {
                messages.add(row);
            }
        }
        return messages;
    }

    /** Rows with no date of their own, the latest added first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** The request's page of the rows, under the key the app reads. */
    private static JsonObject list(String key, List<JsonObject> rows, Request request) {
        JsonObject data = new JsonObject();
        data.add(key, Store.page(rows, request.page()));
        return data;
    }
}
