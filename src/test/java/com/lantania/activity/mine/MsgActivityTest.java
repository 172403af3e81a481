/*
 * Checks the message list reached from the main menu. A reply made straight on the server raises
 * an unread mark on the main screen. The list shows replies, follows and likes with their texts,
 * and tapping parts of a row opens the comment, the article or the user's page. Once the list has
 * been seen, the marks clear. tap, row and find search the view tree for a TextView with exactly
 * the given text, and AllFavActivityTest reuses tap. The class runs at a fixed screen size and
 * density.
 */
package com.lantania.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.PinglunDetailActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;
import com.lantania.utils.preference.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MsgActivityTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void messagesShowTheirTextsOpenWhatTheyAreAboutAndAreThenRead() throws Exception {
        app.signIn("1", "林木", "13800000001");
        // User 2 replies to comment 5001 of user 1, with URL-encoded UTF-8 content that the list
        // must then show.
        call("action=reply&uid=2&comment_id=5001&content=%E8%AF%B4%E5%BE%97%E5%AF%B9");
        Activity intro = Launcher.launch();
        Launcher.lastIntroPage(intro);
        Activity main = Launcher.enter(intro);
        // The mark depends on data loaded later, so the test waits for it to become VISIBLE.
        Screens.waitFor(() -> main.findViewById(R.id.oval_red).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.menu_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_l).performClick();
        MsgActivity msg = (MsgActivity) Launcher.start(shadowOf(main).getNextStartedActivity());
        Screens.waitFor(() -> Screens.texts(msg).contains("说得对"));
        assertTrue(Screens.texts(msg).containsAll(Arrays.asList("周舟", "回复了你的评论", "陈言", "关注了你",
                "赞了你的评论", "第1条评论：写得好。")));
        // The row holding user 3's name has not been read yet, so its own mark shows.
        assertEquals(View.VISIBLE, row(msg, "陈言").findViewById(R.id.oval_red).getVisibility());

        // Each tap returns the start it recorded. The reply text opens the comment with Object_id
        // 1001, the title opens DetailActivity with id 1001, and the name opens the user page with
        // uid 3.
        Intent comment = tap(msg, "说得对");
        assertEquals(PinglunDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1001", comment.getStringExtra("Object_id"));
        Intent source = tap(msg, "小店的供应链怎么做");
        assertEquals(DetailActivity.class.getName(), source.getComponent().getClassName());
        assertEquals("1001", source.getStringExtra("id"));
        Intent user = tap(msg, "陈言");
        assertEquals(HomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("3", user.getStringExtra("uid"));

        // The user is still signed in, yet the menu mark is GONE and a freshly started main screen
        // shows none. Opening the list has marked the messages read.
        assertTrue(PreferenceUtil.getInstance().isLogin());
        main.findViewById(R.id.menu_image).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.oval_red).getVisibility());
        Activity again = Launcher.start(new Intent(main, main.getClass()));
        Screens.settle();
        assertEquals(View.GONE, again.findViewById(R.id.oval_red).getVisibility());
        // Refreshing the list must turn the row mark INVISIBLE rather than GONE.
        msg.onRefresh();
        Screens.waitFor(() -> row(msg, "陈言").findViewById(R.id.oval_red).getVisibility() == View.INVISIBLE);
    }

    private void call(String query) throws Exception {
        try (InputStream in = new URL(app.url() + "/v3.4/?" + query).openStream()) {
            in.readAllBytes();
        }
    }

    /** Taps what shows the text (or the nearest tappable view round it): the screen it opens. */
    static Intent tap(Activity activity, String text) {
        // Climbs from the matching TextView to the first ancestor with a click listener. The text
        // must be on screen: when nothing matches, find returns null and this line throws.
        View view = find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The start the tap recorded, or null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(Activity activity, String text) {
        View view = find(activity, text);
        // Climbs until the parent is an AdapterView, so the result is the whole list row holding
        // the text.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(Activity activity, String text) {
        // Searches the activity's whole window, starting at its decor view.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Depth-first in child order, matching the full text exactly. With repeated texts, the
        // first in tree order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
