/*
 * Checks the favourites screen reached from the main menu. Favourites made straight on the server
 * appear as counts per kind. Each row opens a list of the favourited items, and tapping an item
 * opens its detail screen with the item's id. A second test checks the empty-list texts for a user
 * with no favourites. fromMenu walks from the intro screen to the favourites, open launches the
 * screen a row starts, and call sends a raw GET to the server address AppRule gives.
 */
package com.lantania.activity.mine;

import static com.lantania.activity.mine.MsgActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllFavActivityTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void favouritesMadeElsewhereAreCountedListedAndOpenTheirScreens() throws Exception {
        app.signIn("2", "周舟", "13800000002");
        // Two posts and one word are favourited for user 2 by direct requests. The count of 2
        // questions comes from data the server already holds.
        call("action=fav&type=post&object_id=1001&uid=2");
        call("action=fav&type=post&object_id=1003&uid=2");
        call("action=fav&type=words&object_id=102&uid=2");
        Activity all = fromMenu();
        TextView questions = (TextView) all.findViewById(R.id.num3);
        // The counts load later, so the test waits on the third before reading the other two.
        Screens.waitFor(() -> questions.getText().toString().equals("2"));
        assertEquals("2", ((TextView) all.findViewById(R.id.num1)).getText().toString());
        assertEquals("1", ((TextView) all.findViewById(R.id.num2)).getText().toString());

        // The post list holds the new favourite next to one already there. Tapping it opens
        // DetailActivity with id 1003.
        Activity posts = open(all, R.id.layout1);
        Screens.waitFor(() -> Screens.texts(posts).contains("现金流比利润更重要"));
        assertTrue(Screens.texts(posts).containsAll(Arrays.asList("文章收藏", "小店的供应链怎么做")));
        assertOpened(tap(posts, "现金流比利润更重要"), DetailActivity.class, "1003");

        Activity words = open(all, R.id.layout2);
        Screens.waitFor(() -> Screens.texts(words).contains("物流"));
        assertTrue(Screens.texts(words).contains("百科收藏"));
        // Word entries also pass the word itself in the "word" extra.
        assertEquals("物流", assertOpened(tap(words, "物流"), WikiDetailActivity.class, "102").getStringExtra("word"));

        Activity asks = open(all, R.id.layout3);
        Screens.waitFor(() -> Screens.texts(asks).contains("怎么算门店的坪效"));
        assertTrue(Screens.texts(asks).contains("开一家咖啡馆要多少钱"));
        assertOpened(tap(asks, "怎么算门店的坪效"), AskDetailActivity.class, "2003");
    }

    @Test
    public void emptyFavouriteListsSaySo() throws Exception {
        app.signIn("3", "陈言", "");
        Activity all = fromMenu();
        TextView posts = (TextView) all.findViewById(R.id.num1);
        // This waits for the first count to read 0 before opening the lists.
        Screens.waitFor(() -> posts.getText().toString().equals("0"));
        Activity words = open(all, R.id.layout2);
        Screens.waitFor(() -> Screens.texts(words).contains("暂无收藏"));
        Activity asks = open(all, R.id.layout3);
        Screens.waitFor(() -> Screens.texts(asks).contains(asks.getString(R.string.ask_fav_string1)));
    }

    private static Activity fromMenu() throws Exception {
        // Starts at the intro screen, moves to its last page and enters the main screen from
        // there.
        Activity intro = Launcher.launch();
        Launcher.lastIntroPage(intro);
        Activity main = Launcher.enter(intro);
        main.findViewById(R.id.menu_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fav_layout).performClick();
        // menu_image shows the menu dialog. Its fav row records a start on main, which is then
        // launched.
        return Launcher.start(shadowOf(main).getNextStartedActivity());
    }

    private static Activity open(Activity all, int row) throws Exception {
        all.findViewById(row).performClick();
        return Launcher.start(shadowOf(all).getNextStartedActivity());
    }

    /**
     * The intent is returned so callers can check further extras.
     */
    private static Intent assertOpened(Intent intent, Class<?> screen, String id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        return intent;
    }

    private void call(String query) throws Exception {
        // Opening the stream sends the GET, and reading every byte waits for the full answer, so
        // the favourite exists before the app asks for it. The try block closes the stream.
        try (InputStream in = new URL(app.url() + "/v3.4/?" + query).openStream()) {
            in.readAllBytes();
        }
    }
}
