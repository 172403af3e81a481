package com.lantania.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Sign-in, registration, verification codes, passwords and bound accounts. A user's password is
 * the users row's "password" ("" = none); a bound platform is its "&lt;platform&gt;_openid". There is
 * no SMS gateway: sendVerifyCode makes a code, keeps it in "verify_codes" {smsId, mobile, code}
 * and writes it to the server's log, where the phone's owner reads it.
 */
final class AccountActions {

    private static final String[] PLATFORMS = {"qq", "weixin", "weibo", "douban"};
    private static final String[] PLATFORM_NAMES = {"QQ", "微信", "微博", "豆瓣"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountActions() {
    }

    static void register(StubServer server) {
        final Store store = server.store;
        server.on("login", request -> {
            String account = request.param("account");
            JsonObject user = account.contains("@") ? store.find("users", "user_email", account)
                    : store.find("users", "user_mobile", account);
            if (account.isEmpty() || user == null || Store.str(user, "password").isEmpty()
                    || !Store.str(user, "password").equals(request.param("password"))) {
                throw new StubServer.ApiException("账号或密码错误");
            }
            return loginItem(user);
        });
        for (int i = 0; i < PLATFORMS.length; i++) {
            final String platform = PLATFORMS[i];
            final String name = PLATFORM_NAMES[i];
            server.onPath("connect/" + platform + "/callback.php", request -> connect(store, platform, name, request));
        }
        server.on("sendVerifyCode", request -> {
            String mobile = request.param("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.ApiException("手机号码格式不正确");
            }
            JsonObject row = new JsonObject();
            row.addProperty("smsId", store.nextId("verify_codes", "smsId"));
            row.addProperty("mobile", mobile);
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.table("verify_codes").add(row);
            StubServer.log("短信 " + mobile + " 验证码 " + Store.str(row, "code") + " (smsId " + Store.str(row, "smsId") + ")");
            JsonObject data = new JsonObject();
            data.addProperty("smsId", Store.str(row, "smsId"));
            return data;
        });
        server.on("checkVerifyCode", request -> {
            String mobile = request.param("mobile");
            JsonObject sms = store.find("verify_codes", "smsId", request.param("smsId"));
            if (sms == null || !Store.str(sms, "mobile").equals(mobile)
                    || !Store.str(sms, "code").equals(request.param("VerifyCode"))) {
                throw new StubServer.ApiException("验证码错误");
            }
            JsonObject owner = store.find("users", "user_mobile", mobile);
            String type = request.param("VerifyType");
            if (type.equals("reg")) {
                if (owner != null) {
                    throw new StubServer.ApiException("该手机号已注册");
                }
                if (request.param("password").isEmpty()) {
                    throw new StubServer.ApiException("请设置密码");
                }
                JsonObject user = new JsonObject();
                user.addProperty("ID", store.nextId("users", "ID"));
                user.addProperty("display_name", "手机用户" + mobile.substring(mobile.length() - 4));
                user.addProperty("share_avatar", "");
                user.addProperty("description", "");
                user.addProperty("user_email", "");
                user.addProperty("user_mobile", mobile);
                user.addProperty("password", request.param("password"));
                user.addProperty("money", "0");
                store.table("users").add(user);
                return loginItem(user);
            } else if (type.equals("findpass")) {
                if (owner == null) {
                    throw new StubServer.ApiException("该手机号未注册");
                }
                if (request.param("password").isEmpty()) {
                    throw new StubServer.ApiException("请输入新密码");
                }
                owner.addProperty("password", request.param("password"));
                return status("success", "0", "");
            } else if (type.equals("bindmobile") || type.equals("changemobile")) {
                JsonObject user = store.signedIn(request);
                if (owner != null && owner != user) {
                    if (!request.param("giveup").equals("1")) {
                        return status("", "1", "该手机号已绑定其他账号，继续将解除它与原账号的绑定，是否继续？");
                    }
                    owner.addProperty("user_mobile", "");
                }
                user.addProperty("user_mobile", mobile);
                if (!request.param("password").isEmpty()) {
                    user.addProperty("password", request.param("password"));
                }
                return status("success", "0", "");
            } else if (type.isEmpty()) {
                // 只验证手机号（如更换手机前验证原手机号）
                if (owner != store.signedIn(request)) {
                    throw new StubServer.ApiException("手机号与当前账号不符");
                }
                return status("success", "0", "");
            }
            throw new StubServer.ApiException("未知的验证类型: " + type);
        });
        server.on("reset_password", request -> {
            String account = request.param("account");
            boolean email = account.contains("@");
            if (account.isEmpty() || store.find("users", email ? "user_email" : "user_mobile", account) == null) {
                throw new StubServer.ApiException(email ? "该邮箱未注册" : "该手机号未注册");
            }
            if (email) {
                StubServer.log("重置密码的邮件已发送至 " + account);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", email ? "email" : "mobile");
            return data;
        });
        server.on("edit_password", request -> {
            JsonObject user = store.signedIn(request);
            if (!Store.str(user, "password").equals(request.param("password"))) {
                throw new StubServer.ApiException("原密码错误");
            }
            if (request.param("new_password").isEmpty()) {
                throw new StubServer.ApiException("请输入新密码");
            }
            user.addProperty("password", request.param("new_password"));
            return status("success", "0", "");
        });
        server.on("unbind", request -> {
            JsonObject user = store.signedIn(request);
            String field = request.param("type") + "_openid";
            if (Store.str(user, field).isEmpty()) {
                throw new StubServer.ApiException("未绑定该账号");
            }
            user.remove(field);
            return status("success", "0", "");
        });
    }

    /**
     * A platform's sign-in: finds the user its openid is bound to, else makes one. With share_userid
     * it binds the platform to that signed-in user instead, taking it from another user on giveup=1.
     * Weibo and Douban send no openid: the server asks the platform whose token it is (the ShareSDK
     * stand-in's tokens begin with their user id).
     */
    private static JsonObject connect(Store store, String platform, String name, Request request) throws StubServer.ApiException {
        String token = request.param("access_token");
        int end = token.indexOf("-token-");
        if (end <= 0) {
            throw new StubServer.ApiException("授权失败");
        }
        String openid = request.has("openid") ? request.param("openid") : token.substring(0, end);
        String field = platform + "_openid";
        JsonObject owner = store.find("users", field, openid);
        if (request.param("share_userid").isEmpty()) {
            if (owner == null) {
                owner = new JsonObject();
                owner.addProperty("ID", store.nextId("users", "ID"));
                owner.addProperty("display_name", name + "用户" + Store.str(owner, "ID"));
                owner.addProperty("share_avatar", "");
                owner.addProperty("description", "");
                owner.addProperty("user_email", "");
                owner.addProperty("user_mobile", "");
                owner.addProperty("password", "");
                owner.addProperty("money", "0");
                owner.addProperty(field, openid);
                store.table("users").add(owner);
            }
            return loginItem(owner);
        }
        JsonObject user = store.user(request.param("share_userid"));
        if (user == null) {
            throw new StubServer.ApiException("请先登录");
        }
        if (owner != null && owner != user) {
            if (!request.param("giveup").equals("1")) {
                return status("", "1", "该账号已绑定其他用户，继续将解除原有绑定，是否继续？");
            }
            owner.remove(field);
        }
        user.addProperty(field, openid);
        return status("success", "0", "");
    }

    /** What getLogin reads: the user, with "1" for a password and for each bound platform. */
    private static JsonObject loginItem(JsonObject user) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"ID", "display_name", "share_avatar", "description", "user_email", "user_mobile"}) {
            item.addProperty(field, Store.str(user, field));
        }
        item.addProperty("user_pass", Store.str(user, "password").isEmpty() ? "0" : "1");
        for (String platform : PLATFORMS) {
            item.addProperty(platform + "_uid", Store.str(user, platform + "_openid").isEmpty() ? "0" : "1");
        }
        item.addProperty("xiaomi_uid", "0");
        item.addProperty("flyme_uid", "0");
        return item;
    }

    /** What getCheckVerifyCode reads as a check or binding result (is_bound present). */
    private static JsonObject status(String status, String isBound, String tips) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("is_bound", isBound);
        data.addProperty("tips", tips);
        return data;
    }
}
