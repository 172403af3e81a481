/*
 * Robolectric test of the question column on the main screen: which parts of each row show,
 * loading more, opening a question, and the ask button that needs a sign-in. Home helpers open the
 * main screen, pick the column, wait for a given number of rows and read the started screen.
 * texts() joins a row's shown fields so each row can be checked with one string.
 */
package com.lantania.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.ask.AddAskActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.dialog.LoginDialog;
import com.lantania.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AskFragmentTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void questionsShowAnswersAndPicturesLoadMoreAndAskingNeedsASignIn() throws Exception {
        Activity main = Home.open();
        View column = Home.column(main, "问答", AskFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list asks 1 s after it opens
        ListView list = Home.rows(column, 20);
        View first = Home.row(list, 0);
        // A row with pictures ends with the picture count ("2P"), and its picture area shows; a
        // row without pictures hides both.
        assertEquals("开一家咖啡馆要多少钱 林木 2026-11-28 14:00:00 3个回答 2P", texts(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iamge_layout).getVisibility());
        View second = Home.row(list, 1);
        assertEquals("快递加盟靠谱吗 周舟 2026-11-27 14:01:00 2个回答", texts(second));
        assertEquals(View.GONE, second.findViewById(R.id.iamge_layout).getVisibility());
        assertEquals(View.GONE, Home.row(list, 3).findViewById(R.id.num_text).getVisibility()); // one picture
        assertEquals(View.GONE, Home.row(list, 6).findViewById(R.id.ask_num).getVisibility()); // no answer

        // Tapping the footer loads the next page, taking the list from 20 to 22 rows.
        column.findViewById(R.id.xlistview_footer_content).performClick();
        Home.rows(column, 22);
        assertEquals("自有品牌怎么定价", ((TextView) Home.row(list, 21).findViewById(R.id.ask_title)).getText().toString());
        Home.row(list, 0).performClick();
        assertEquals("2001", Home.started(main, AskDetailActivity.class).getStringExtra("id"));

        // Signed out, asking shows the LoginDialog and starts nothing; after signing in, the same
        // button starts AddAskActivity and the text beside it is hidden.
        column.findViewById(R.id.add_ask).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
        app.signIn("1", "林木", "13800000001");
        column.findViewById(R.id.add_ask).performClick();
        Home.started(main, AddAskActivity.class);
        assertEquals(View.GONE, column.findViewById(R.id.add_ask_text).getVisibility());
    }

    /** The row's texts that show, in order. */
    private static String texts(View row) {
        // Fields go in a fixed order: title, user, time, answer count, picture count. Fields not
        // shown are skipped (isShown also checks their ancestors), and single spaces join the rest
        // with none before the first.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.ask_title, R.id.ask_user_name, R.id.ask_user_time, R.id.ask_num, R.id.num_text}) {
            TextView text = (TextView) row.findViewById(id);
            if (text.isShown()) {
                sb.append(sb.length() > 0 ? " " : "").append(text.getText());
            }
        }
        return sb.toString();
    }
}
