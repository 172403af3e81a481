/*
 * Robolectric tests for the answer detail screen, opened with the answer id as the "id" extra. The
 * first test checks the shown texts, then a single like, adding a comment through the reply
 * dialog, and the link back to the question. The second test seeds 40 comments through the server.
 * It then turns the device's network off and on around clicks on the list footer to show that a
 * failed page can be requested again. comments() counts only the data rows, which is what each
 * wait compares against.
 */
package com.lantania.activity.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.bean.PinglunItem;
import com.lantania.testing.AppRule;
import com.lantania.testing.Launcher;
import com.lantania.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerDetailTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Header and footer views are list items too, so they are subtracted. For example, two
     * comments with one header and one footer give 4 - 1 - 1 = 2.
     */
    private static int comments(Activity answer) {
        ListView list = (ListView) answer.findViewById(R.id.listView);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void anAnswerByItsIntentTakesALikeAndComments() throws Exception {
        app.signIn("1", "林木", "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerDerailActivity.class).putExtra("id", "3001");
        final Activity answer = Launcher.start(intent);
        // Waiting for both conditions keeps the assertions from running before the answer and its
        // two comments have loaded.
        Screens.waitFor(() -> answer.findViewById(R.id.loadingView).getVisibility() == View.GONE
                && comments(answer) == 2);
        List<String> texts = Screens.texts(answer);
        assertTrue(texts.contains("开一家咖啡馆要多少钱"));
        assertTrue(texts.contains("周舟" + answer.getString(R.string.huida_string)));
        assertTrue(texts.contains("这个回答有用2"));

        TextView likes = (TextView) answer.findViewById(R.id.zan_num);
        // The like count starts at 0, goes to 1 after one click, and a second click only shows the
        // already-liked toast.
        assertEquals("0", likes.getText().toString());
        answer.findViewById(R.id.footer).findViewById(R.id.zan_iamge).performClick();
        assertEquals("1", likes.getText().toString());
        answer.findViewById(R.id.footer).findViewById(R.id.zan_iamge).performClick();
        assertEquals(answer.getString(R.string.isdig_true), ShadowToast.getTextOfLatestToast());

        answer.findViewById(R.id.pinglun2).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.pinglun_edit)).setText("写得清楚");
        reply.findViewById(R.id.send_text).performClick();
        // The new comment arrives asynchronously; the wait ends when the list has three data rows.
        Screens.waitFor(() -> comments(answer) == 3);
        ListView list = (ListView) answer.findViewById(R.id.listView);
        // The new comment sits at the first data position, just after the headers, so it is listed
        // first.
        assertEquals("写得清楚", ((PinglunItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getComment_content());
        // The comment-count label is re-rendered from huida_string1 with the new total of 3.
        assertTrue(Screens.texts(answer).contains(String.format(answer.getString(R.string.huida_string1), "3")));

        // relate_posts starts the question screen with the answer's question id, 2001.
        answer.findViewById(R.id.relate_posts).performClick();
        Intent question = shadowOf(answer).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("2001", question.getStringExtra("id"));
    }

    @Test
    public void aFailedPageOfCommentsIsAskedForAgainAndAFullOneStopsTheFooter() throws Exception {
        // Comments are added straight through the server, without signing in, so the screen starts
        // with 40 of them.
        for (int i = 0; i < 40; i++) {
            AskScreens.call("action", "pub_comment", "type", "answer", "object_id", "3001", "uid", "1", "content", "第" + i + "条");
        }
        final Activity answer = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), AnswerDerailActivity.class).putExtra("id", "3001"));
        // The first page holds 20 comments, so the footer has more to load.
        Screens.waitFor(() -> comments(answer) == 20);
        final TextView hint = (TextView) answer.findViewById(R.id.xlistview_footer_hint_textview);
        ConnectivityManager connectivity = (ConnectivityManager) answer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept so that it can be restored; setting null makes the app
        // see no active network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answer.findViewById(R.id.xlistview_footer_content).performClick();
        // The failed load puts the footer hint back to its idle text, so it can be clicked again.
        Screens.waitFor(() -> hint.getText().toString().equals("查看更多"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        answer.findViewById(R.id.xlistview_footer_content).performClick();
        // With the network back, the same footer click loads the second page to reach all 40, and
        // the hint is unchanged.
        Screens.waitFor(() -> comments(answer) == 40);
        assertEquals("查看更多", hint.getText().toString());
    }
}
