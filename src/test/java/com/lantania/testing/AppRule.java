package com.lantania.testing;

import com.lantania.stub.StubServer;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Starts a fresh stub API server for a test and points the app's requests at it. The app's
 * preference singletons keep the SharedPreferences of the application they were first made with;
 * Robolectric makes a new application for each test, so they are dropped before each test.
 */
public class AppRule extends ExternalResource {

    private static final String[] SINGLETONS = {
            "com.lantania.utils.preference.PreferenceUtil",
            "com.lantania.utils.preference.CacheUtil",
            "com.lantania.utils.preference.HaveReadUtil"};

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        for (String name : SINGLETONS) {
            // Each singleton keeps its instance in a static field named preferenceUtil. Renaming
            // that field in any of these classes breaks every test at its start.
            Field field = Class.forName(name).getDeclaredField("preferenceUtil");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = StubServer.start(0);
        // The property is set only after the server has started, so it holds the server's real
        // URL.
        System.setProperty("lantania.server", server.url());
    }

    @Override
    protected void after() {
        // The property is cleared before the server stops, so no later request is sent to a
        // stopped server's address.
        System.clearProperty("lantania.server");
        server.stop();
    }

    public String url() {
        return server.url();
    }

    /** Signs in as a seed user (stubs/server/data/stub/users.json) by writing the login keys. */
    public void signIn(String uid, String name, String phone) {
        // Writing these keys, including an avatar URL on this server, is all that signing in does
        // here; no request is made.
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.saveString("user_id", uid);
        prefs.saveString("user_name", name);
        prefs.saveString("user_avatar", server.url() + "/img/avatar" + uid + ".png");
        prefs.saveString("user_phone", phone);
        prefs.saveString("USER_pass", "1");
    }
}
