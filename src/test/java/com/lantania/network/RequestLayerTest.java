package com.lantania.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lantania.bean.NavigationItem;
import com.lantania.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestLayerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void navigationComesFromTheServerAndParsesIntoColumns() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "navigation");
        parameters.add("uid", "");
        String body = HttpManager.openUrl(HttpManager.HttpType.GET,
                "https://api.bizforum.example/v3.4/?", parameters);

        List<NavigationItem> columns = ParserJson.getInstance().getNavigation(body);

        assertEquals(5, columns.size());
        assertEquals("问答", columns.get(0).getNav_name());
        assertEquals("ask", columns.get(0).getApp_action());
        assertEquals("1", columns.get(2).getHas_custom());
        assertEquals("0", columns.get(3).getHas_custom());
    }

    @Test
    public void postSendsAddedAndHeaderValuesInTheBody() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.addHeader("action", "new_msg");
        parameters.addHeader("uid", "1");
        String body = HttpManager.openUrl(HttpManager.HttpType.POST,
                "https://api.app.example/v3.4/?", parameters);

        assertEquals("2", new org.json.JSONObject(body).getJSONObject("data").getString("num"));
    }

    @Test
    public void anErrorEnvelopeGivesTheParserNothing() throws Exception {
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "no_such_action");
        String body = HttpManager.openUrl(HttpManager.HttpType.GET,
                "https://api.bizforum.example/v3.4/?", parameters);

        assertEquals("1", new org.json.JSONObject(body).getString("isError"));
        assertNull(ParserJson.getInstance().getNavigation(body));
    }

    @Test
    public void noServerThrows() {
        System.setProperty("lantania.server", "http://127.0.0.1:1");
        try {
            HttpManager.openUrl(HttpManager.HttpType.GET, "https://api.bizforum.example/v3.4/?",
                    new HttpParameters());
            fail();
        } catch (Exception expected) {
            // connection refused
        }
    }
}
