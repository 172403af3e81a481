/*
 * Tests MApplication.request directly against the stub server that AppRule starts, with no screens
 * involved. Each request records the callback's result or error in an Answer, and the test waits
 * on the main looper until one of them is set. The cases cover a GET for the column list parsed by
 * ParserJson and a POST with a header value. They also cover an error envelope that the parser
 * turns into null, and onException when there is no network or no reachable server.
 */
package com.lantania.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lantania.base.MApplication;
import com.lantania.bean.NavigationItem;
import com.lantania.testing.AppRule;
import com.lantania.testing.Screens;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Rule
    public AppRule app = new AppRule();

    /** Records what MApplication hands back. */
    static class Answer implements MCallback {
        /**
         * answered() ends the wait once this or error is non-null, so a success with a null result
         * would hit waitFor's 15-second timeout.
         */
        Object result;
        Throwable error;

        @Override
        public void onSuccess(int id, Object result) {
            this.result = result;
        }

        @Override
        public void onException(int id, Throwable e) {
            error = e;
        }

        @Override
        public boolean isValidate() {
            return true;
        }

        boolean answered() {
            return result != null || error != null;
        }
    }

    private Answer request(HttpManager.HttpType type, HttpParameters parameters) throws Exception {
        final Answer answer = new Answer();
        // Answer ignores the id 3003, and AppRule's lantania.server property directs the requests
        // to the stub.
        MApplication.getInstance().request(type, 3003, "https://api.bizforum.example/v3.4/?",
                parameters, answer);
        Screens.waitFor(answer::answered);
        return answer;
    }

    @Test
    public void navigationComesFromTheServerAndParsesIntoColumns() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "navigation");
        parameters.add("uid", "");

        Answer answer = request(HttpManager.HttpType.GET, parameters);

        List<NavigationItem> columns = ParserJson.getInstance().getNavigation((String) answer.result);
        assertEquals(5, columns.size());
        assertEquals("问答", columns.get(0).getNav_name());
        assertEquals("ask", columns.get(0).getApp_action());
        assertEquals("1", columns.get(2).getHas_custom());
        assertEquals("0", columns.get(3).getHas_custom());
    }

    @Test
    public void postSendsAddedAndHeaderValuesInTheBody() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "new_msg");
        // uid is added only as a header, yet the answer carries user 1's count of two unread
        // messages, so the value reached the server.
        parameters.addHeader("uid", "1");

        Answer answer = request(HttpManager.HttpType.POST, parameters);

        assertEquals("2", new JSONObject((String) answer.result).getJSONObject("data").getString("num"));
    }

    @Test
    public void anErrorEnvelopeGivesTheParserNothing() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "no_such_action");

        Answer answer = request(HttpManager.HttpType.GET, parameters);

        assertEquals("1", new JSONObject((String) answer.result).getString("isError"));
        // The envelope has isError 1, and getNavigation returns null for it rather than an empty
        // list.
        assertNull(ParserJson.getInstance().getNavigation((String) answer.result));
    }

    @Test
    public void noConnectionGivesOnException() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) MApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        Answer answer = request(HttpManager.HttpType.GET, new HttpParameters());

        assertNotNull(answer.error);
    }

    @Test
    public void anUnreachableServerGivesOnException() throws Exception {
        // Nothing normally listens on port 1 of the loopback address, so the connection fails.
        // AppRule.after clears the property for later tests.
        System.setProperty("lantania.server", "http://127.0.0.1:1");

        Answer answer = request(HttpManager.HttpType.GET, new HttpParameters());

        assertTrue(answer.error instanceof Exception);
    }
}
