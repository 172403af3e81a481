/*
 * Robolectric tests for answering a question and for the likes and replies on its answers, all
 * driven from the question screen through its comment sheet dialog. Picture attachment is
 * simulated by delivering a picker result by hand. Server failure is produced by pointing the
 * "lantania.server" system property at a port with no listener, then restoring app.url() for the
 * retry. Server state is seeded and checked through AskScreens.call, and rows are read through
 * AskScreens.row and answer.
 */
package com.lantania.activity.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.login.BoundPhoneActivity2;
import com.lantania.bean.Ask_answers;
import com.lantania.bean.ReplysItem;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.testing.AppRule;
import com.lantania.testing.Screens;
import com.lling.photopicker.PhotoPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode lets the uploaded picture be decoded with real dimensions when it is
 * fetched back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerTest {

    @Rule
    public AppRule app = new AppRule();

    private static void type(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.pinglun_edit)).setText(text);
    }

    @Test
    public void aSignedInUserWithAPhoneAnswersWithAPicture() throws Exception {
        app.signIn("1", "林木", "13800000001");
        // The 800x400 picture in the pictures folder is what the faked picker result points to.
        String picture = AskScreens.picture("shop.png", 800, 400);
        final Activity ask = AskScreens.question("2003");
        ask.findViewById(R.id.pinglun2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        type(sheet, "先算坪效再谈租金");
        sheet.findViewById(R.id.add_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(4, pick.intent.getIntExtra("max_num", 0));
        // The picker UI is skipped: a RESULT_OK intent with one path under "picker_result" is
        // handed straight to the question screen.
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(picture))));

        // The sheet is fetched again after the result. The typed text is kept, and num_text shows
        // one attached picture.
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("先算坪效再谈租金", ((TextView) sheet.findViewById(R.id.pinglun_edit)).getText().toString());
        assertEquals("1", ((TextView) sheet.findViewById(R.id.num_text)).getText().toString());
        sheet.findViewById(R.id.send_text).performClick();
        // Question 2003 starts with one answer, so the new answer is the second, at row 1.
        Screens.waitFor(() -> AskScreens.answers(ask) == 2);
        assertEquals(ask.getString(R.string.add_ask_succ), ShadowToast.getTextOfLatestToast());
        Ask_answers mine = AskScreens.answer(ask, 1);
        assertEquals("林木", mine.getDisplay_name());
        assertEquals("先算坪效再谈租金", mine.getContent_array().get(0).getP_con());
        // The answer's content list holds the text first, then the picture's server URL.
        String url = mine.getContent_array().get(1).getP_con();
        assertTrue(url.startsWith(app.url() + "/img/"));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // The served image is 400x200, half of the 800x400 original on each side, so the
            // picture is reduced before it is stored.
            assertEquals(400, served.getWidth());
            assertEquals(200, served.getHeight());
        }
        assertEquals(ask.getString(R.string.ask_detail_string1), ((TextView) ask.findViewById(R.id.text_ed)).getText().toString());
    }

    @Test
    public void answeringNeedsTextAndAPhone() throws Exception {
        app.signIn("3", "陈言", "");
        Activity ask = AskScreens.question("2003");
        ask.findViewById(R.id.pinglun2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sending empty text shows the answersreply_string1 toast and leaves the sheet open;
        // whitespace-only text also keeps it open.
        sheet.findViewById(R.id.send_text).performClick();
        assertEquals(ask.getString(R.string.answersreply_string1), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        type(sheet, "   ");
        sheet.findViewById(R.id.send_text).performClick();
        assertTrue(sheet.isShowing());
        type(sheet, "我也想知道");
        sheet.findViewById(R.id.send_text).performClick();
        // This user has no phone, so sending real text starts BoundPhoneActivity2 instead of
        // posting.
        assertEquals(BoundPhoneActivity2.class.getName(),
                shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        Screens.settle();
        // After settling, a fresh load still shows one answer, so nothing was sent.
        assertEquals(1, AskScreens.answers(AskScreens.question("2003")));
        assertEquals(ask.getString(R.string.ask_detail_string4), ((TextView) ask.findViewById(R.id.text_ed)).getText().toString());
    }

    @Test
    public void aFailedAnswerOrPageOfCommentsCanBeTriedAgain() throws Exception {
        app.signIn("1", "林木", "13800000001");
        // 21 comments on answer 3002 mean its row shows one page and has a second page to fetch.
        for (int i = 1; i <= 21; i++) {
            AskScreens.call("action", "reply_answer", "aid", "3002", "uid", "2", "content", "评论" + i);
        }
        final Activity ask = AskScreens.question("2001");
        // The property is changed after the screen has loaded, so only the later requests go to
        // port 1 and fail.
        System.setProperty("lantania.server", "http://127.0.0.1:1");
        ask.findViewById(R.id.pinglun2).performClick();
        type(ShadowDialog.getLatestDialog(), "先算坪效再谈租金");
        ShadowDialog.getLatestDialog().findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> ask.getString(R.string.add_ask_error).equals(ShadowToast.getTextOfLatestToast()));

        AskScreens.row(ask, 1).findViewById(R.id.pinglunMoreLayout).performClick();
        // After the failed page, the answer's loading flag is cleared; otherwise the retry click
        // below would not fetch.
        Screens.waitFor(() -> !AskScreens.answer(ask, 1).isLoding());
        System.setProperty("lantania.server", app.url());
        AskScreens.row(ask, 1).findViewById(R.id.pinglunMoreLayout).performClick();
        Screens.waitFor(() -> AskScreens.answer(ask, 1).getComment_list().size() == 21);
    }

    @Test
    public void answersAndCommentsTakeOneLikeEachAndReplies() throws Exception {
        app.signIn("1", "林木", "13800000001");
        final Activity ask = AskScreens.question("2001");
        View first = AskScreens.row(ask, 0);
        // The first like on an answer raises its count to 1, and a second click shows only the
        // already-liked toast.
        first.findViewById(R.id.huifu_zan_latout).performClick();
        assertEquals("1", ((TextView) first.findViewById(R.id.huifu_zan_num)).getText().toString());
        first.findViewById(R.id.huifu_zan_latout).performClick();
        assertEquals(ask.getString(R.string.isdig_true), ShadowToast.getTextOfLatestToast());

        ListView comments = (ListView) first.findViewById(R.id.pinglun_listView);
        View comment = comments.getAdapter().getView(1, null, comments);
        ShadowToast.reset();
        // Liking a comment shows no toast the first time and the already-liked toast the second
        // time.
        comment.findViewById(R.id.huifu_zan_iamge).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        comment.findViewById(R.id.huifu_zan_iamge).performClick();
        assertEquals(ask.getString(R.string.isdig_true), ShadowToast.getTextOfLatestToast());

        // Clicking the answer row opens a ReplyEditDialog, and the reply becomes the answer's
        // third comment.
        first.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply instanceof ReplyEditDialog);
        type(reply, "算过了，谢谢");
        reply.findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> AskScreens.answer(ask, 0).getComment_list().size() == 3);
        comment.findViewById(R.id.huifu_time).performClick();
        reply = ShadowDialog.getLatestDialog();
        // Replying from a comment's time view sets the hint to "回复@" plus that comment's author.
        assertEquals("回复@周舟：", ((TextView) reply.findViewById(R.id.pinglun_edit)).getHint().toString());
        type(reply, "同意");
        reply.findViewById(R.id.send_text).performClick();
        Screens.waitFor(() -> AskScreens.answer(ask, 0).getComment_list().size() == 4);

        // 2 likes and the reply to 周舟's comment told 周舟
        Screens.waitFor(() -> AskScreens.call("action", "new_msg", "uid", "2").contains("\"num\":\"3\""));
        // A fresh load from the server shows that the likes and both replies were stored. The
        // reply to the answer has no replyto name, and the reply to the comment names its author.
        Ask_answers again = AskScreens.answer(AskScreens.question("2001"), 0);
        assertEquals("1", again.getDig_count());
        assertEquals("1", again.getIsDig());
        List<ReplysItem> list = again.getComment_list();
        assertEquals("1", list.get(1).getIsDig());
        assertEquals("算过了，谢谢", list.get(2).getComment_content());
        assertNull(list.get(2).getReplyto_display_name());
        assertEquals("周舟", list.get(3).getReplyto_display_name());
        assertEquals("同意", list.get(3).getComment_content());
    }
}
